package pl.edu.sybeto.yadda.repo.model;

/**
 * A typed relation of an element to another element, e.g. "continuated-by".
 */
public class Relation {

    private String type;
    private String elementExtId;

    public Relation() {
    }

    /**
     * Type and target id are stored as given. Nothing checks that the target element exists.
     */
    public Relation(String type, String elementExtId) {
        this.type = type;
        this.elementExtId = elementExtId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the id of the related element
     */
    public String getElementExtId() {
        return elementExtId;
    }

    public void setElementExtId(String elementExtId) {
        this.elementExtId = elementExtId;
    }
}
