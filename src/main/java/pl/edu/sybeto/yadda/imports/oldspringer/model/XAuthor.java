/*
 * Holder for one author of an author group; each name part is a list because the source may repeat
 * Degree, Firstname, Surname, Other and Role elements, and the parser appends them in document
 * order.
 */
package pl.edu.sybeto.yadda.imports.oldspringer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An author: name parts, roles, display text and the reference of the organization he belongs to.
 */
public class XAuthor {

    private final List<String> degrees = new ArrayList<String>();
    private final List<String> firstnames = new ArrayList<String>();
    private final List<String> surnames = new ArrayList<String>();
    private final List<String> other = new ArrayList<String>();
    private final List<String> roles = new ArrayList<String>();
    /**
     * The author's Text child as a single string, null when absent or empty.
     */
    private String text;
    /**
     * Matches a key of the enclosing group's affiliation map when the author belongs to one of its
     * organizations.
     */
    private String organizationRef;

    public List<String> getDegrees() {
        return degrees;
    }

    public List<String> getFirstnames() {
        return firstnames;
    }

    public List<String> getSurnames() {
        return surnames;
    }

    public List<String> getOther() {
        return other;
    }

    public List<String> getRoles() {
        return roles;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOrganizationRef() {
        return organizationRef;
    }

    public void setOrganizationRef(String organizationRef) {
        this.organizationRef = organizationRef;
    }
}
