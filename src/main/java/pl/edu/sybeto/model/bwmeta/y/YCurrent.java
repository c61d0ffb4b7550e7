/*
 * Gives an element's own level in a hierarchy and its position among siblings, as plain strings;
 * YAncestor holds the same pair for each ancestor.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

/**
 * The level of an element in a hierarchy and its position among its siblings.
 */
public class YCurrent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String level;
    /**
     * Kept as a string, so positions compare as text: "2" and "02" are different positions.
     */
    private String position;

    public YCurrent() {
    }

    public YCurrent(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public YCurrent setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getPosition() {
        return position;
    }

    public YCurrent setPosition(String position) {
        this.position = position;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when level and position both match, two nulls counting as a match.
        return o instanceof YCurrent && Objects.equals(level, ((YCurrent) o).level)
                && Objects.equals(position, ((YCurrent) o).position);
    }

    @Override
    public int hashCode() {
        return Objects.hash(level, position);
    }
}
