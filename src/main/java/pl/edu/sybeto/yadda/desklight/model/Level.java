/*
 * Links a level record by ext id to the hierarchy it belongs to and to its parent; both links are
 * plain strings and nothing here checks them.
 */
package pl.edu.sybeto.yadda.desklight.model;

/**
 * A level of a hierarchy, below its parent level.
 */
public class Level extends Identified {

    private String hierarchyExtId;

    private String parentExtId;

    public String getHierarchyExtId() {
        return hierarchyExtId;
    }

    public void setHierarchyExtId(String hierarchyExtId) {
        this.hierarchyExtId = hierarchyExtId;
    }

    public String getParentExtId() {
        return parentExtId;
    }

    public void setParentExtId(String parentExtId) {
        this.parentExtId = parentExtId;
    }
}
