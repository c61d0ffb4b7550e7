/*
 * Holds one affiliation as an id plus free text; a YContributor links to it by storing the same id
 * string among its affiliation references.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

/**
 * An affiliation of an element's contributors; contributors refer to it by its id.
 */
public class YAffiliation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String text;

    public YAffiliation() {
    }

    public YAffiliation(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public YAffiliation setId(String id) {
        this.id = id;
        return this;
    }

    public String getText() {
        return text;
    }

    public YAffiliation setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Two affiliations are equal when both id and text match, with two nulls counting as a
        // match; hashCode uses the same two fields, so equal affiliations hash alike.
        return o instanceof YAffiliation && Objects.equals(id, ((YAffiliation) o).id)
                && Objects.equals(text, ((YAffiliation) o).text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, text);
    }
}
