/*
 * Holds one depth level of the rich-text tree being built: a parent that receives parts, and the
 * last element node created at this level. Text becomes trimmed leaves; elements become
 * XHTML-namespaced nodes carrying their attributes; both are appended to the parent. The tower
 * block takes this floor's current node as the parent for the next level down, so an element must
 * be added before its children.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper;

import com.google.common.base.Objects;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YRichText;

public class Floor {

    protected Logger log = LoggerFactory.getLogger(Floor.class);

    private YRichText.Node currentParrent;

    private YRichText.Node currentNode;

    static final String NS = "http://www.w3.org/1999/xhtml";

    public Floor(YRichText.Node currentParent) {
        setCurrentParent(currentParent);
        // Until an element is added here, the current node is the parent itself, so deeper content
        // attaches straight to it.
        currentNode = currentParrent;
    }

    public void setCurrentParent(YRichText.Node currentParrent) {
        if (currentParrent == null) {
            throw new NullPointerException("currentParrent can't be null");
        }
        this.currentParrent = currentParrent;
    }

    public YRichText.Node getCurrentParent() {
        return currentParrent;
    }

    public void addNode(Node node) {
        if (node instanceof TextNode) {
            TextNode textNode = (TextNode) node;
            addNode(textNode);
        } else if (node instanceof Element) {
            Element elementNode = (Element) node;
            addNode(elementNode);
        } else {
            // Other node kinds, such as comments or data nodes, are logged and left out of the
            // tree.
            if (log.isWarnEnabled()) {
                log.warn("Unsupported Node type: " + node.nodeName());
            }
        }
    }

    public void addNode(TextNode textNode) {
        // Whitespace-only text trims to an empty leaf, which is still appended.
        currentParrent.addPart(new YRichText.Leaf(textNode.text().trim()));
    }

    public void addNode(Element elementNode) {
        // Each element replaces the current node, so a later sibling becomes the parent for deeper
        // floors from then on.
        currentNode = new YRichText.Node(NS, elementNode.tagName());

        Attributes attributes = elementNode.attributes();
        for (Attribute attribute : attributes) {
            currentNode.addAttribute(attribute.getKey(), attribute.getValue());
        }
        currentParrent.addPart(currentNode);
    }

    public YRichText.Node getCurrentNode() {
        return currentNode;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("currentNode", currentNode).add("currentParrent", currentParrent).toString();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Floor)) {
            return false;
        }
        Floor other = (Floor) object;
        return Objects.equal(currentNode, other.currentNode) && Objects.equal(currentParrent, other.currentParrent);
    }

}
