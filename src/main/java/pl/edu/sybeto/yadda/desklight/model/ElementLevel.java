/*
 * Plain mutable holder for one placement of an element: which level of which hierarchy it sits at,
 * which element is its parent there, and where in that parent it lies. Element.getLevelId matches
 * on hierarchyExtId and returns levelExtId.
 */
package pl.edu.sybeto.yadda.desklight.model;

/**
 * The place of an element in one hierarchy: the level, the parent element, and the position or
 * range (e.g. pages) within the parent.
 */
public class ElementLevel {

    private String levelExtId;

    private String hierarchyExtId;

    private String parentExtId;

    /**
     * Range bounds and position are kept as strings and stored unparsed; nothing here checks that
     * rangeFrom comes before rangeTo.
     */
    private String rangeFrom;

    private String rangeTo;

    private String position;

    public ElementLevel() {
    }

    /**
     * Arguments run parent, level, hierarchy, unlike the field order; range and position stay null
     * until set.
     */
    public ElementLevel(String parentExtId, String levelExtId, String hierarchyExtId) {
        this.parentExtId = parentExtId;
        this.levelExtId = levelExtId;
        this.hierarchyExtId = hierarchyExtId;
    }

    public String getLevelExtId() {
        return levelExtId;
    }

    public void setLevelExtId(String levelExtId) {
        this.levelExtId = levelExtId;
    }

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

    public String getRangeFrom() {
        return rangeFrom;
    }

    public void setRangeFrom(String rangeFrom) {
        this.rangeFrom = rangeFrom;
    }

    public String getRangeTo() {
        return rangeTo;
    }

    public void setRangeTo(String rangeTo) {
        this.rangeTo = rangeTo;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
