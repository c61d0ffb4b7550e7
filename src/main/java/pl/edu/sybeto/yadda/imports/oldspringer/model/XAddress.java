package pl.edu.sybeto.yadda.imports.oldspringer.model;

/**
 * An organization's address, given as free text.
 */
public class XAddress {

    /**
     * Set from non-empty OrganizationAddress text only.
     */
    private String customAddress;

    public String getCustomAddress() {
        return customAddress;
    }

    public void setCustomAddress(String customAddress) {
        this.customAddress = customAddress;
    }
}
