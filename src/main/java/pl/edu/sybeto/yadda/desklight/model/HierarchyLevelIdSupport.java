package pl.edu.sybeto.yadda.desklight.model;

/**
 * Derives a hierarchy id from the id of one of its levels: level ids are the hierarchy name
 * followed by "_" and the level name, e.g. "bwmeta1.level.hierarchy_Journal_Article" is a level of
 * "bwmeta1.hierarchy-class.hierarchy_Journal".
 */
public class HierarchyLevelIdSupport {

    public static final String LEVEL_PREFIX = "bwmeta1.level.";

    public static final String HIERARCHY_PREFIX = "bwmeta1.hierarchy-class.";

    /**
     * @return the hierarchy id, or null when the level id does not have the form
     *         "bwmeta1.level.&lt;hierarchy&gt;_&lt;level&gt;" with a hierarchy name holding "_"
     */
    public static String getHierarchyForLevel(String levelId) {
        if (levelId == null || !levelId.startsWith(LEVEL_PREFIX)) {
            return null;
        }
        String rest = levelId.substring(LEVEL_PREFIX.length());
        int cut = rest.lastIndexOf('_');
        // For "hierarchy_Journal_Article" the first "_" is at 9 and the last at 17, so the
        // hierarchy is "hierarchy_Journal". With one "_" or none, the two indices are equal and
        // null is returned.
        if (cut <= rest.indexOf('_')) {
            return null;
        }
        // Everything after the last "_" is taken as the level name, so a level name cannot itself
        // contain "_".
        return HIERARCHY_PREFIX + rest.substring(0, cut);
    }

    /**
     * Holds static helpers only and is never instantiated.
     */
    private HierarchyLevelIdSupport() {
    }
}
