/*
 * Records where an element sits in a hierarchy: a level id, the parent element's id, an optional
 * position or from/to range, and a hierarchy id. The two-argument constructor derives the
 * hierarchy id from the level id through hierarchyOf. The no-argument constructor and the setters
 * store each value as given.
 */
package pl.edu.sybeto.yadda.repo.model;

/**
 * The place of an element in a hierarchy: its level, its parent element and optionally its
 * position or range (e.g. pages) within the parent.
 */
public class ElementLevel {

    private static final String LEVEL_PREFIX = "bwmeta1.level.";
    private static final String HIERARCHY_PREFIX = "bwmeta1.hierarchy-class.";

    private String hierarchyExtId;
    private String levelExtId;
    private String parentElementExtId;
    private String position;
    private String rangeFrom;
    private String rangeTo;

    public ElementLevel() {
    }

    /**
     * The hierarchy is the level id without its last part: level
     * "bwmeta1.level.hierarchy_Journal_Article" is in hierarchy
     * "bwmeta1.hierarchy-class.hierarchy_Journal".
     */
    public ElementLevel(String levelExtId, String parentElementExtId) {
        this.levelExtId = levelExtId;
        this.parentElementExtId = parentElementExtId;
        this.hierarchyExtId = hierarchyOf(levelExtId);
    }

    /**
     * Returns null for a null level id or one without LEVEL_PREFIX. Otherwise it strips the prefix
     * and cuts at the last underscore, so "bwmeta1.level.a_b" gives "bwmeta1.hierarchy-class.a". A
     * name without an underscore, or with its only one at index 0 such as "_a", is kept whole.
     */
    static String hierarchyOf(String levelExtId) {
        if (levelExtId == null || !levelExtId.startsWith(LEVEL_PREFIX)) {
            return null;
        }
        String name = levelExtId.substring(LEVEL_PREFIX.length());
        int i = name.lastIndexOf('_');
        return HIERARCHY_PREFIX + (i > 0 ? name.substring(0, i) : name);
    }

    public String getHierarchyExtId() {
        return hierarchyExtId;
    }

    /**
     * Overrides the derived hierarchy id.
     */
    public void setHierarchyExtId(String hierarchyExtId) {
        this.hierarchyExtId = hierarchyExtId;
    }

    public String getLevelExtId() {
        return levelExtId;
    }

    /**
     * The hierarchy id is not recomputed here, so changing the level this way can leave a stale
     * hierarchy id unless setHierarchyExtId is called too.
     */
    public void setLevelExtId(String levelExtId) {
        this.levelExtId = levelExtId;
    }

    public String getParentElementExtId() {
        return parentElementExtId;
    }

    public void setParentElementExtId(String parentElementExtId) {
        this.parentElementExtId = parentElementExtId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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
}
