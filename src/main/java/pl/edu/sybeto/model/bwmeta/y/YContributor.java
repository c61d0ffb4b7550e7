/*
 * Records one contributor of an element: its role, whether it is an institution or a person, the
 * identity of the matching person or institution record, and the ids of the element's affiliations
 * it belongs to, besides names, descriptions and attributes.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A contributor (author, editor...) of an element: a person or an institution, with its names,
 * the identity of the person or institution object and references to the element's
 * affiliations.
 */
public class YContributor extends AbstractNDA<YContributor> {

    private static final long serialVersionUID = 1L;

    private String role;
    /**
     * One flag serves both kinds: false, the default, means a person, so a contributor from the
     * no-argument constructor is a person until setInstitution(true) or setPerson(false) is
     * called.
     */
    private boolean institution;
    private String identity;
    /**
     * Holds YAffiliation ids in the order added; nothing in this class checks that a matching
     * affiliation exists.
     */
    private List<String> affiliationRefs = new ArrayList<String>();

    public YContributor() {
    }

    public YContributor(String role, boolean institution) {
        this.role = role;
        this.institution = institution;
    }

    public String getRole() {
        return role;
    }

    public YContributor setRole(String role) {
        this.role = role;
        return this;
    }

    public boolean isInstitution() {
        return institution;
    }

    public YContributor setInstitution(boolean institution) {
        this.institution = institution;
        return this;
    }

    public boolean isPerson() {
        return !institution;
    }

    public YContributor setPerson(boolean person) {
        // Stores the inverse, so setPerson(true) and setInstitution(false) have exactly the same
        // effect.
        this.institution = !person;
        return this;
    }

    public String getIdentity() {
        return identity;
    }

    public YContributor setIdentity(String identity) {
        this.identity = identity;
        return this;
    }

    public List<String> getAffiliationRefs() {
        return affiliationRefs;
    }

    public YContributor addAffiliationRef(String ref) {
        affiliationRefs.add(ref);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        YContributor c = (YContributor) o;
        // Runs after the inherited check, which rules out null and other classes; role and
        // identity use null-safe equality and the references compare in order.
        return institution == c.institution && Objects.equals(role, c.role) && Objects.equals(identity, c.identity)
                && affiliationRefs.equals(c.affiliationRefs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), role, institution, identity, affiliationRefs);
    }
}
