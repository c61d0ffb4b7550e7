package pl.edu.sybeto.yadda.desklight.model;

/**
 * A hierarchy class (e.g. the journal hierarchy); its ext id is the class id.
 */
public class Hierarchy extends Identified {

    /**
     * recreateHierarchyClass never sets the owner, so it stays null on imported hierarchies.
     */
    private String ownerExtId;

    public String getOwnerExtId() {
        return ownerExtId;
    }

    public void setOwnerExtId(String ownerExtId) {
        this.ownerExtId = ownerExtId;
    }
}
