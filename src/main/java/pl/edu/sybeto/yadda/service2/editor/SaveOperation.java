package pl.edu.sybeto.yadda.service2.editor;

import pl.edu.sybeto.yadda.service2.CatalogObject;

/**
 * Stores an object in the catalog, creating it or replacing the stored one.
 *
 * @param <T> type of the parts' data
 */
public class SaveOperation<T> extends EditorOperation {

    private static final long serialVersionUID = 1L;

    private CatalogObject<T> object;

    private boolean noHistory;

    private boolean preservingTags;

    /**
     * Leaves object null and both flags false.
     */
    public SaveOperation() {
    }

    /**
     * @param noHistory true to save without keeping the former version
     */
    public SaveOperation(CatalogObject<T> object, boolean noHistory) {
        this.object = object;
        // preservingTags is not set here; it stays false unless setPreservingTags is called.
        this.noHistory = noHistory;
    }

    public CatalogObject<T> getObject() {
        return object;
    }

    public void setObject(CatalogObject<T> object) {
        this.object = object;
    }

    /**
     * noHistory has no setter, so only the two-argument constructor can make it true.
     */
    public boolean isNoHistory() {
        return noHistory;
    }

    public boolean isPreservingTags() {
        return preservingTags;
    }

    /**
     * @param preservingTags true to keep the tags the stored object has, besides the new ones
     */
    public void setPreservingTags(boolean preservingTags) {
        this.preservingTags = preservingTags;
    }
}
