/*
 * Holds the metadata of one archive object beyond what YaddaObjectMeta carries: its type string,
 * its tags and the id of its parent object. The tags array starts empty and setTags turns null
 * into an empty array, so getTags never returns null.
 */
package pl.edu.sybeto.yadda.service3;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.YaddaObjectMeta;

/**
 * An object of the object archive: id, status, type (DIRECTORY or FILE), tags and parent.
 */
public class ArchiveObject2Meta extends YaddaObjectMeta {

    private static final long serialVersionUID = 1L;

    private String type;

    private String[] tags = new String[0];

    private YaddaObjectID parentId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the held array itself, so changing its elements changes this object's tags.
     */
    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags == null ? new String[0] : tags;
    }

    public YaddaObjectID getParentId() {
        return parentId;
    }

    public void setParentId(YaddaObjectID parentId) {
        this.parentId = parentId;
    }
}
