/*
 * Represents marked-up text as a tree: the top-level list holds Leaf and Node parts, and each Node
 * holds parts of its own. Plain text comes from walking the tree depth first and joining every
 * leaf in order. Equality and hashing follow the whole tree, including namespaces, tags and
 * attributes.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Text with markup: a list of parts, each either a plain text {@link Leaf} or a markup
 * {@link Node} (namespace, tag, attributes and parts of its own).
 */
public class YRichText implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A piece of rich text. */
    public abstract static class Part implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * @return the text of this part without markup
         */
        public abstract String toPlainText();
    }

    /** Plain text. */
    public static class Leaf extends Part {

        private static final long serialVersionUID = 1L;

        private String text;

        public Leaf(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toPlainText() {
            // A leaf with null text adds nothing to the joined text, rather than the word "null".
            return text == null ? "" : text;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Leaf && Objects.equals(text, ((Leaf) o).text);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(text);
        }

        @Override
        public String toString() {
            return toPlainText();
        }
    }

    /** A markup element holding further parts. */
    public static class Node extends Part {

        private static final long serialVersionUID = 1L;

        private final String namespace;
        private final String tag;
        /**
         * LinkedHashMap keeps attributes in insertion order for reading, but Map equality ignores
         * order, so nodes with the same attributes added in different orders are equal. A repeated
         * name overwrites the earlier value.
         */
        private final Map<String, String> attributes = new LinkedHashMap<String, String>();
        private final List<Part> parts = new ArrayList<Part>();

        public Node(String namespace, String tag) {
            this.namespace = namespace;
            this.tag = tag;
        }

        public String getNamespace() {
            return namespace;
        }

        public String getTag() {
            return tag;
        }

        /**
         * Returns the live map, so callers can change the node's attributes directly.
         */
        public Map<String, String> getAttributes() {
            return attributes;
        }

        public Node addAttribute(String name, String value) {
            attributes.put(name, value);
            return this;
        }

        public List<Part> getParts() {
            return parts;
        }

        public Node addPart(Part part) {
            parts.add(part);
            return this;
        }

        @Override
        public String toPlainText() {
            // Recurses through nested nodes; a node with no parts yields the empty string.
            StringBuilder sb = new StringBuilder();
            for (Part p : parts) {
                sb.append(p.toPlainText());
            }
            return sb.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Node)) {
                return false;
            }
            Node n = (Node) o;
            // Parts are compared as lists, so their order matters.
            return Objects.equals(namespace, n.namespace) && Objects.equals(tag, n.tag)
                    && attributes.equals(n.attributes) && parts.equals(n.parts);
        }

        @Override
        public int hashCode() {
            return Objects.hash(namespace, tag, attributes, parts);
        }

        @Override
        public String toString() {
            return toPlainText();
        }
    }

    private final List<Part> parts;

    public YRichText(List<? extends Part> parts) {
        // Copies the list, so later changes to the caller's list don't touch this text; the parts
        // themselves are shared, not copied. A null list gives empty text.
        this.parts = parts == null ? new ArrayList<Part>() : new ArrayList<Part>(parts);
    }

    /**
     * Rich text of one plain text leaf (none when the text is null).
     */
    public YRichText(String text) {
        this.parts = new ArrayList<Part>();
        if (text != null) {
            parts.add(new Leaf(text));
        }
    }

    public List<Part> toParts() {
        // Returns the internal list, so adding to it changes this text.
        return parts;
    }

    /**
     * @return true when there is no text in any part
     */
    public boolean isEmpty() {
        // True also when parts exist but hold only empty or null leaves, e.g. a single Node with
        // no parts.
        return toText().isEmpty();
    }

    /**
     * @return the text of all parts without markup
     */
    public String toText() {
        StringBuilder sb = new StringBuilder();
        for (Part p : parts) {
            sb.append(p.toPlainText());
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YRichText && parts.equals(((YRichText) o).parts);
    }

    @Override
    public int hashCode() {
        return parts.hashCode();
    }

    @Override
    public String toString() {
        // Gives the same flattened text as toText, so markup is lost when printing.
        return toText();
    }
}
