package pl.edu.sybeto.yadda.service2;

import java.util.HashSet;
import java.util.Set;

/**
 * A catalog object with its typed parts (for instance a BWMETA1 part holding the XML).
 *
 * @param <T> type of the parts' data
 */
public class CatalogObject<T> extends CatalogObjectMeta {

    private static final long serialVersionUID = 1L;

    private Set<CatalogObjectPart<T>> parts = new HashSet<CatalogObjectPart<T>>();

    public CatalogObject() {
    }

    public CatalogObject(YaddaObjectID id) {
        super(id);
    }

    /**
     * @param id    the object id
     * @param tags  the tags, null for none
     * @param parts the parts, null for none
     */
    public CatalogObject(String id, String[] tags, Set<CatalogObjectPart<T>> parts) {
        super(new YaddaObjectID(id));
        setTags(tags);
        setParts(parts);
    }

    public Set<CatalogObjectPart<T>> getParts() {
        return parts;
    }

    public void setParts(Set<CatalogObjectPart<T>> parts) {
        // Null becomes an empty set, so addPart and getPart never meet a null set; a non-null set
        // is kept as given, not copied.
        this.parts = parts == null ? new HashSet<CatalogObjectPart<T>>() : parts;
    }

    public void addPart(CatalogObjectPart<T> part) {
        parts.add(part);
    }

    /**
     * @return the part of that type, or null
     */
    public CatalogObjectPart<T> getPart(String type) {
        for (CatalogObjectPart<T> p : parts) {
            // A null type argument throws NullPointerException. With several parts of one type,
            // the one the HashSet yields first wins, in no fixed order.
            if (type.equals(p.getType())) {
                return p;
            }
        }
        return null;
    }
}
