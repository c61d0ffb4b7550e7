package pl.edu.sybeto.yadda.repo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A key/value attribute, possibly holding nested attributes.
 */
public class Attribute {

    private String key;
    private String value;
    /**
     * Never null. Nested attributes keep the order they were added, and nothing stops the same key
     * from appearing twice.
     */
    private List<Attribute> attributes = new ArrayList<Attribute>();

    public Attribute() {
    }

    public Attribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Nests an attribute under this one.
     */
    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
    }

    /**
     * @return the nested attributes, in the order they were added
     */
    public List<Attribute> getAttributes() {
        // This is the list itself, so changes made through it change this attribute.
        return attributes;
    }

    @Override
    public String toString() {
        // Nested attributes are not shown. A null key or value prints as "null", e.g. "a=null".
        return key + "=" + value;
    }
}
