package pl.edu.sybeto.yadda.repo.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A model object carrying a set of key/value attributes. The set keeps insertion order.
 */
public abstract class AttributableObject {

    private Set<Attribute> attributeSet = new LinkedHashSet<Attribute>();

    /**
     * @return the live attribute set; changes to it change the object
     */
    public Set<Attribute> getAttributeSet() {
        return attributeSet;
    }

    /**
     * Takes the set as given, so order is kept only if the caller passes an ordered set. A null
     * set makes getAttribute throw.
     */
    public void setAttributeSet(Set<Attribute> attributeSet) {
        this.attributeSet = attributeSet;
    }

    /**
     * @return the first attribute with the given key, or null when there is none
     */
    public Attribute getAttribute(String key) {
        for (Attribute a : attributeSet) {
            // key must not be null. Attributes are scanned in set order, and one with a null key
            // never matches.
            if (key.equals(a.getKey())) {
                return a;
            }
        }
        return null;
    }
}
