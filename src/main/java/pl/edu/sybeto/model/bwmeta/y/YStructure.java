/*
 * Records one element's position in a named hierarchy: its current level and a list of ancestors,
 * which getAncestor looks up by level.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The place of an element in one hierarchy: the hierarchy, the element's current level and its
 * ancestors.
 */
public class YStructure implements Serializable {

    private static final long serialVersionUID = 1L;

    private String hierarchy;
    private YCurrent current;
    /**
     * Starts empty, so addAncestor works without a prior setAncestors call.
     */
    private List<YAncestor> ancestors = new ArrayList<YAncestor>();

    public YStructure() {
    }

    public YStructure(String hierarchy) {
        this.hierarchy = hierarchy;
    }

    public String getHierarchy() {
        return hierarchy;
    }

    public YStructure setHierarchy(String hierarchy) {
        this.hierarchy = hierarchy;
        return this;
    }

    public YCurrent getCurrent() {
        return current;
    }

    public YStructure setCurrent(YCurrent current) {
        this.current = current;
        return this;
    }

    /**
     * Returns the live list; changes made through it show in this structure.
     */
    public List<YAncestor> getAncestors() {
        return ancestors;
    }

    /**
     * Keeps a copy of the given list.
     */
    public YStructure setAncestors(List<YAncestor> ancestors) {
        // Copies the list, so the caller's list and this one can change independently; null resets
        // to an empty list.
        this.ancestors = ancestors == null ? new ArrayList<YAncestor>() : new ArrayList<YAncestor>(ancestors);
        return this;
    }

    public YStructure addAncestor(YAncestor ancestor) {
        ancestors.add(ancestor);
        return this;
    }

    /**
     * @return the ancestor at the given level, or null
     */
    public YAncestor getAncestor(String level) {
        for (YAncestor a : ancestors) {
            // A null level matches an ancestor whose level is null. With several ancestors at one
            // level, the first in list order wins.
            if (Objects.equals(level, a.getLevel())) {
                return a;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YStructure)) {
            return false;
        }
        YStructure s = (YStructure) o;
        // Ancestor order is part of equality.
        return Objects.equals(hierarchy, s.hierarchy) && Objects.equals(current, s.current)
                && ancestors.equals(s.ancestors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hierarchy, current, ancestors);
    }
}
