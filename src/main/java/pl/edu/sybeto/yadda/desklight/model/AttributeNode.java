package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A key/value attribute that may hold child attributes.
 */
public class AttributeNode {

    private final String key;

    private final String value;

    private final List<AttributeNode> children;

    public AttributeNode(String key, String value) {
        this(key, value, null);
    }

    /**
     * A null children list is kept as an empty one.
     */
    public AttributeNode(String key, String value, List<AttributeNode> children) {
        this.key = key;
        this.value = value;
        // The given list is stored as given, so the caller and this node share it; getChildren
        // returns that same list.
        this.children = children == null ? new ArrayList<AttributeNode>() : children;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public List<AttributeNode> getChildren() {
        return children;
    }
}
