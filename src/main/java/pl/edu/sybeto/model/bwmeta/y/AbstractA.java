package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Y model objects that carry attributes (key, value and nested attributes).
 *
 * @param <T> the concrete type, returned by the fluent setters
 */
public abstract class AbstractA<T extends AbstractA<T>> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<YAttribute> attributes = new ArrayList<YAttribute>();

    /**
     * The unchecked cast holds only while every subclass passes itself as T, as YAttribute does
     * with AbstractA<YAttribute>.
     */
    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /**
     * Returns the live list, so changes made through it change this object.
     */
    public List<YAttribute> getAttributes() {
        return attributes;
    }

    /**
     * @return the attributes with the given key, in order
     */
    public List<YAttribute> getAttributes(String key) {
        // A null key matches only attributes whose key is null. The result is a new list, so
        // changing it leaves this object unchanged.
        List<YAttribute> result = new ArrayList<YAttribute>();
        for (YAttribute a : attributes) {
            if (key == null ? a.getKey() == null : key.equals(a.getKey())) {
                result.add(a);
            }
        }
        return result;
    }

    /**
     * @return the first attribute with the given key, or null
     */
    public YAttribute getOneAttribute(String key) {
        List<YAttribute> found = getAttributes(key);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * @return the plain text value of the first attribute with the given key, or null
     */
    public String getOneAttributeSimpleValue(String key) {
        YAttribute a = getOneAttribute(key);
        return a == null ? null : a.getValue();
    }

    public T setAttributes(List<YAttribute> attributes) {
        // A null argument becomes an empty list, so addAttribute never hits a null list. A
        // non-null list is stored as given and stays shared with the caller.
        this.attributes = attributes == null ? new ArrayList<YAttribute>() : attributes;
        return self();
    }

    public T addAttribute(YAttribute attribute) {
        attributes.add(attribute);
        return self();
    }

    public T addAttribute(String key, String value) {
        return addAttribute(new YAttribute(key, value));
    }

    public T addAttribute(String key, YRichText value) {
        return addAttribute(new YAttribute(key, value));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass check means a subclass never equals another subclass. Subclass equals
        // methods rely on it before they cast.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        // Order counts: the same attributes in another order are not equal.
        return attributes.equals(((AbstractA<?>) o).attributes);
    }

    @Override
    public int hashCode() {
        return attributes.hashCode();
    }
}
