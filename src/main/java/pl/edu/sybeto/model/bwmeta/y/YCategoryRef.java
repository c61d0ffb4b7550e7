/*
 * Pairs a classification with one of its codes; only the two-argument constructor creates an
 * instance, and either part can be changed later through the chaining setters.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

/**
 * A reference to a category (code) of a classification.
 */
public class YCategoryRef implements Serializable {

    private static final long serialVersionUID = 1L;

    private String classification;
    private String code;

    public YCategoryRef(String classification, String code) {
        this.classification = classification;
        this.code = code;
    }

    public String getClassification() {
        return classification;
    }

    public YCategoryRef setClassification(String classification) {
        this.classification = classification;
        return this;
    }

    public String getCode() {
        return code;
    }

    public YCategoryRef setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both the classification and the code match, two nulls counting as equal;
        // hashCode uses the same pair.
        return o instanceof YCategoryRef && Objects.equals(classification, ((YCategoryRef) o).classification)
                && Objects.equals(code, ((YCategoryRef) o).code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(classification, code);
    }

    @Override
    public String toString() {
        // Joins the two parts with a colon: classification "a" and code "b" give "a:b", and a null
        // part prints as "null".
        return classification + ":" + code;
    }
}
