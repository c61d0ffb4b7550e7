package pl.edu.sybeto.yadda.desklight.model;

/**
 * An institution, possibly part of a parent institution, with a role (e.g. "publisher").
 */
public class Institution extends Personality {

    /**
     * Read from the source key "partof", and null when the institution has no parent.
     */
    private String partOfParentExtId;

    /**
     * The role is free text and is not checked.
     */
    private String role;

    public String getPartOfParentExtId() {
        return partOfParentExtId;
    }

    public void setPartOfParentExtId(String partOfParentExtId) {
        this.partOfParentExtId = partOfParentExtId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
