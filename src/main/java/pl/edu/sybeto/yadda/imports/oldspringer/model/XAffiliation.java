/*
 * Plain holder for one affiliation of an author group, filled by the parser from an Affiliation
 * element's attributes and children; any field may be null.
 */
package pl.edu.sybeto.yadda.imports.oldspringer.model;

/**
 * An organization authors belong to.
 */
public class XAffiliation {

    /**
     * Read from the OrganizationRef attribute; the author group uses it as the map key, and
     * authors refer to the affiliation by the same value.
     */
    private String organizationRef;
    private String organizationName;
    private String divisionRef;
    private String organizationDivision;
    /**
     * Set only when the address text is non-empty, and then it carries that text as a custom
     * address.
     */
    private XAddress organizationAddress;

    public String getOrganizationRef() {
        return organizationRef;
    }

    public void setOrganizationRef(String organizationRef) {
        this.organizationRef = organizationRef;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getDivisionRef() {
        return divisionRef;
    }

    public void setDivisionRef(String divisionRef) {
        this.divisionRef = divisionRef;
    }

    public String getOrganizationDivision() {
        return organizationDivision;
    }

    public void setOrganizationDivision(String organizationDivision) {
        this.organizationDivision = organizationDivision;
    }

    public XAddress getOrganizationAddress() {
        return organizationAddress;
    }

    public void setOrganizationAddress(XAddress organizationAddress) {
        this.organizationAddress = organizationAddress;
    }
}
