package pl.edu.sybeto.yadda.repo.model;

/**
 * An identifier of an element in an identifier class, e.g. an ISSN.
 */
public class Identifier {

    private String idClassExtId;
    private String identifier;

    public Identifier() {
    }

    /**
     * Both values are stored as given and may be null. Nothing checks that the identifier fits its
     * class.
     */
    public Identifier(String idClassExtId, String identifier) {
        this.idClassExtId = idClassExtId;
        this.identifier = identifier;
    }

    /**
     * @return the id class, e.g. "bwmeta1.id-class.ISSN"
     */
    public String getIdClassExtId() {
        return idClassExtId;
    }

    public void setIdClassExtId(String idClassExtId) {
        this.idClassExtId = idClassExtId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
