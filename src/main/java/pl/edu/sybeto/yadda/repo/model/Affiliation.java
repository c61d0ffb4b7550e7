package pl.edu.sybeto.yadda.repo.model;

/**
 * An affiliation of a contributor: its attributes (e.g. "text") and optionally the id of the
 * institution it refers to.
 */
public class Affiliation extends AttributableObject {

    /**
     * Null when the affiliation refers to no institution.
     */
    private String institutionExtId;

    public String getInstitutionExtId() {
        return institutionExtId;
    }

    public void setInstitutionExtId(String institutionExtId) {
        this.institutionExtId = institutionExtId;
    }
}
