/*
 * Pair of a type and a string value, set only in the constructor since there are no setters.
 * Equality and hashing use both parts, either of which may be null.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

/**
 * A string value with a type, e.g. a checksum ("md5", digest).
 */
public class YTypedString implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String value;

    public YTypedString(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Both type and value must match by plain string equality, so case differences count.
        return o instanceof YTypedString && Objects.equals(type, ((YTypedString) o).type)
                && Objects.equals(value, ((YTypedString) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, value);
    }
}
