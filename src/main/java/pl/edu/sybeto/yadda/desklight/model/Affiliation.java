/*
 * Mutable bean for an affiliation; its attribute list is never null.
 */
package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A contributor's affiliation: a reference to an institution (or person) record, its text and
 * attributes.
 */
public class Affiliation {

    /**
     * Ext id of the referenced record; null until set.
     */
    private String refersExtId;

    private String text;

    private List<AttributeNode> attributes = new ArrayList<AttributeNode>();

    public String getRefersExtId() {
        return refersExtId;
    }

    public void setRefersExtId(String refersExtId) {
        this.refersExtId = refersExtId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<AttributeNode> getAttributes() {
        return attributes;
    }

    /**
     * A null list becomes a new empty one; otherwise the caller's list itself is stored, so later
     * changes to it show through getAttributes.
     */
    public void setAttributes(List<AttributeNode> attributes) {
        this.attributes = attributes == null ? new ArrayList<AttributeNode>() : attributes;
    }
}
