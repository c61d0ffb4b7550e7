package pl.edu.sybeto.yadda.service2;

import java.util.Date;

/**
 * A catalog object as the catalog lists it: id, status, tags and the time of its last change.
 */
public class CatalogObjectMeta extends YaddaObjectMeta {

    private static final long serialVersionUID = 1L;

    private String[] tags = new String[0];

    /**
     * Null until setTimestamp is called; nothing in this class fills it.
     */
    private Date timestamp;

    public CatalogObjectMeta() {
    }

    public CatalogObjectMeta(YaddaObjectID id) {
        super(id);
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        // Null becomes an empty array, so getTags never returns null; a given array is kept, not
        // copied.
        this.tags = tags == null ? new String[0] : tags;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
