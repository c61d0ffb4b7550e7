package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A typed relation of an element to other elements, given by identifiers or by ext ids.
 */
public class Relation {

    private String type;

    private List<Identifier> identifiers = new ArrayList<Identifier>();

    /**
     * Final with no setter, so reference ids are added through getReferenceExtIds. Identifiers can
     * be replaced, and a null replacement becomes an empty list.
     */
    private final List<String> referenceExtIds = new ArrayList<String>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Identifier> getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(List<Identifier> identifiers) {
        this.identifiers = identifiers == null ? new ArrayList<Identifier>() : identifiers;
    }

    /**
     * @return the live list of ext ids of the related elements
     */
    public List<String> getReferenceExtIds() {
        return referenceExtIds;
    }
}
