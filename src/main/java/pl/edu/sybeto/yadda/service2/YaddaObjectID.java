/*
 * Wraps a string id so the catalog, archive and storage services can compare and hash object ids
 * by value rather than by reference.
 */
package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * Identifier of an object kept by the library's services (catalog, archive, storage).
 */
public class YaddaObjectID implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public YaddaObjectID(String id) {
        this.id = id;
    }

    public YaddaObjectID(YaddaObjectID other) {
        this(other.getId());
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null id into the text "null", so two ids that are both null count
        // as equal; hashCode uses the same mapping, so equal ids always hash alike.
        return o instanceof YaddaObjectID && String.valueOf(id).equals(String.valueOf(((YaddaObjectID) o).id));
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
