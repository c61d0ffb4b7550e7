package pl.edu.sybeto.yadda.repo.model;

/**
 * An attributable entity with an external id, names and descriptions.
 */
public abstract class ExtIdObject extends AttributableObject implements IExtId, IExportableEntity {

    private String extId;

    /**
     * Every object starts with an empty Descriptable, so ModelUtils reads it without a null check.
     */
    private Descriptable descriptable = new Descriptable();

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    /**
     * @return the names and descriptions of the entity
     */
    public Descriptable getDescriptable() {
        return descriptable;
    }

    /**
     * Passing null makes getDescriptable return null.
     */
    public void setDescriptable(Descriptable descriptable) {
        this.descriptable = descriptable;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, e.g. "Element[bwmeta1.element.x]".
        return getClass().getSimpleName() + "[" + extId + "]";
    }
}
