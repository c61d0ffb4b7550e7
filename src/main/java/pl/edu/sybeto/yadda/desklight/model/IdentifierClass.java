package pl.edu.sybeto.yadda.desklight.model;

/**
 * A class of identifiers (e.g. ISSN, DOI); its ext id is the class id.
 */
public class IdentifierClass extends Identified {

    /**
     * recreateIdentifierClass reads neither the format nor the owner, so both stay null on
     * imported classes.
     */
    private String format;

    private String ownerExtId;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getOwnerExtId() {
        return ownerExtId;
    }

    public void setOwnerExtId(String ownerExtId) {
        this.ownerExtId = ownerExtId;
    }
}
