package pl.edu.sybeto.yadda.repo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A contributor of an element (author, publisher, library, ...), optionally linked to a person or
 * institution by its external id.
 */
public class Contributor extends AttributableObject {

    private String role;
    private String title;
    private String index;
    private String personalityExtId;
    private List<Affiliation> affiliations = new ArrayList<Affiliation>();

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * @return the external id of the person or institution, or null
     */
    public String getPersonalityExtId() {
        return personalityExtId;
    }

    public void setPersonalityExtId(String personalityExtId) {
        this.personalityExtId = personalityExtId;
    }

    public void addAffiliation(Affiliation affiliation) {
        affiliations.add(affiliation);
    }

    public List<Affiliation> getAffiliations() {
        return affiliations;
    }
}
