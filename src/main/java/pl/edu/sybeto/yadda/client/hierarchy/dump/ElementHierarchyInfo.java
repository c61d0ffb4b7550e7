package pl.edu.sybeto.yadda.client.hierarchy.dump;

/**
 * One element of a hierarchy dump: its id, its parent's id (empty for a top element), its level
 * and its name.
 */
public class ElementHierarchyInfo {

    private final String id;
    private final String parentId;
    private final String levelId;
    private final String name;

    /**
     * Values are stored as given; the reader passes trimmed ids and an empty parent id for a top
     * element.
     */
    public ElementHierarchyInfo(String id, String parentId, String levelId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.levelId = levelId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getName() {
        return name;
    }
}
