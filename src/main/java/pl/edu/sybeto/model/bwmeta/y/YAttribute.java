/*
 * Holds a key with a rich-text value; because it extends AbstractA, an attribute can carry nested
 * attributes of its own, and equality covers that nested tree as well.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.Objects;

/**
 * A key with a (rich text) value; it may hold nested attributes.
 */
public class YAttribute extends AbstractA<YAttribute> {

    private static final long serialVersionUID = 1L;

    private String key;
    private YRichText value;

    public YAttribute(String key, String value) {
        // A null string stays a null value rather than becoming an empty rich text, so getValue
        // returns null again.
        this(key, value == null ? null : new YRichText(value));
    }

    public YAttribute(String key, YRichText value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public YAttribute setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * @return the value without markup, or null
     */
    public String getValue() {
        // The plain text comes from the rich value's toText, so markup is dropped here;
        // getRichValue keeps it.
        return value == null ? null : value.toText();
    }

    public YRichText getRichValue() {
        return value;
    }

    public YAttribute setValue(String value) {
        this.value = value == null ? null : new YRichText(value);
        return this;
    }

    public YAttribute setValue(YRichText value) {
        this.value = value;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(key, ((YAttribute) o).key)
                && Objects.equals(value, ((YAttribute) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), key, value);
    }

    @Override
    public String toString() {
        // Renders as key=value with the plain text; key "k" with no value gives "k=null".
        return key + "=" + getValue();
    }
}
