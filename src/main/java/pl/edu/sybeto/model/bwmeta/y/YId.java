/*
 * Holds a scheme and value pair that identifies an object. Both fields can change through
 * chainable setters, and equality and hashing use the pair, with either part allowed to be null.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

/**
 * An identifier of an object in a given id class (scheme), e.g. ISSN or DOI.
 */
public class YId implements Serializable {

    private static final long serialVersionUID = 1L;

    private String scheme;
    private String value;

    public YId(String scheme, String value) {
        this.scheme = scheme;
        this.value = value;
    }

    public String getScheme() {
        return scheme;
    }

    public YId setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public String getValue() {
        return value;
    }

    public YId setValue(String value) {
        this.value = value;
        return this;
    }

    /**
     * Equal only when both scheme and value match. A YId changed after being put in a hash set, or
     * used as a map key, will no longer be found there.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof YId && Objects.equals(scheme, ((YId) o).scheme) && Objects.equals(value, ((YId) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scheme, value);
    }

    @Override
    public String toString() {
        return scheme + ":" + value;
    }
}
