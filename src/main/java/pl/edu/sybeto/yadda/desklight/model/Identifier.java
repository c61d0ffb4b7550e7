/*
 * Pairs an identifier class id with a value; the value is fixed at construction, while the class
 * id can still be changed through its setter.
 */
package pl.edu.sybeto.yadda.desklight.model;

/**
 * A value of an identifier class, e.g. an ISSN.
 */
public class Identifier {

    private String identifierClassExtId;

    private final String value;

    public Identifier(String identifierClassExtId, String value) {
        this.identifierClassExtId = identifierClassExtId;
        this.value = value;
    }

    public String getIdentifierClassExtId() {
        return identifierClassExtId;
    }

    public void setIdentifierClassExtId(String identifierClassExtId) {
        this.identifierClassExtId = identifierClassExtId;
    }

    public String getValue() {
        return value;
    }
}
