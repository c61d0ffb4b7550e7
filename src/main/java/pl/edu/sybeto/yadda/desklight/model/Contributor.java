package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A person or institution taking part in an element in a role (author, editor, publisher...),
 * with the text shown for it, its place in the list (index) and its affiliations. Contributors sort
 * by index.
 */
public class Contributor implements Comparable<Contributor> {

    /** Whether the contributor is a person or an institution. */
    public enum ContributorType {
        PERSON, INSTITUTION
    }

    private ContributorType personalityType;

    private String role;

    private String text;

    private String index;

    private String extId;

    private List<AttributeNode> attributes = new ArrayList<AttributeNode>();

    private List<Affiliation> affiliations = new ArrayList<Affiliation>();

    public ContributorType getPersonalityType() {
        return personalityType;
    }

    public void setPersonalityType(ContributorType personalityType) {
        this.personalityType = personalityType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public List<AttributeNode> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeNode> attributes) {
        this.attributes = attributes == null ? new ArrayList<AttributeNode>() : attributes;
    }

    /**
     * Adds an attribute; one already held under the key is kept.
     */
    public void setAttribute(String key, String value) {
        attributes.add(new AttributeNode(key, value));
    }

    public List<Affiliation> getAffiliations() {
        return affiliations;
    }

    public void setAffiliations(List<Affiliation> affiliations) {
        this.affiliations = affiliations == null ? new ArrayList<Affiliation>() : affiliations;
    }

    @Override
    public int compareTo(Contributor o) {
        return compareIndexes(index, o.index);
    }

    /**
     * Orders list indexes: numerically when both are numbers, else as text; a missing index comes
     * last.
     */
    static int compareIndexes(String a, String b) {
        if (a == null || b == null) {
            return (a == null ? 1 : 0) - (b == null ? 1 : 0);
        }
        try {
            return Long.valueOf(a.trim()).compareTo(Long.valueOf(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
