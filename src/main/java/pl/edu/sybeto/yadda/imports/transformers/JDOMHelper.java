package pl.edu.sybeto.yadda.imports.transformers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;
import org.jdom.filter.ElementFilter;

import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

/**
 * Null-tolerant helpers for reading JDOM (1.x) elements of NLM/JATS documents, used by the
 * NLM to Y transformers. Element names are looked up without a namespace, as JATS elements have
 * none.
 */
public final class JDOMHelper {

    private JDOMHelper() {
    }

    /**
     * @return the children of the given name, or an empty list when the parent is null
     */
    public static List<Element> optChildren(Element parent, String name) {
        if (parent == null) {
            // This list is immutable, unlike the copy getChildren returns; callers that add to the
            // result must not rely on it being mutable.
            return Collections.emptyList();
        }
        return getChildren(parent, name);
    }

    /**
     * @return the children of the given name of a parent that must exist
     */
    @SuppressWarnings("unchecked")
    public static List<Element> getChildren(Element parent, String name) {
        // Copied because JDOM returns the element's live child list; callers may change the copy
        // without altering the document.
        return new ArrayList<Element>(parent.getChildren(name));
    }

    /**
     * @return the first child of the given name, or null (also when the parent is null)
     */
    public static Element getChild(Element parent, String name) {
        return parent == null ? null : parent.getChild(name);
    }

    /**
     * @return the text of the first child of the given name as written, or null when there is
     *         no such child
     */
    public static String getChildText(Element parent, String name) {
        Element child = getChild(parent, name);
        return child == null ? null : child.getText();
    }

    /**
     * @return the trimmed text of the first child of the given name, or null when there is no
     *         such child
     */
    public static String getChildTextTrim(Element parent, String name) {
        Element child = getChild(parent, name);
        return child == null ? null : child.getTextTrim();
    }

    /**
     * @return the trimmed text of the element, or "" when the element is null
     */
    public static String getTextTrim(Element element) {
        return element == null ? "" : element.getTextTrim();
    }

    /**
     * Follows the path of names: each step takes the first descendant (in document order) of the
     * previous match with that name.
     *
     * @return the element matched by the last step, or null when a step finds nothing
     */
    public static Element optDescendant(Element start, String... path) {
        Element current = start;
        for (String name : path) {
            // A null start gives null, and an empty path returns the start unchanged.
            if (current == null) {
                return null;
            }
            // getDescendants walks the whole subtree, so a step can match at any depth below the
            // previous match, not only a direct child.
            Iterator<?> it = current.getDescendants(new ElementFilter(name));
            current = it.hasNext() ? (Element) it.next() : null;
        }
        return current;
    }

    /**
     * @return null for a null or blank string, the string otherwise
     */
    public static String toNull(String s) {
        // The trim is used only for the test; a non-blank string is returned as given, so " a "
        // stays " a ".
        return s == null || s.trim().isEmpty() ? null : s;
    }

    /**
     * The content of the element as rich text: text becomes leaves, child elements become nodes
     * with their tag, namespace, attributes and content. Comments and processing instructions are
     * left out.
     */
    public static YRichText textOfElement(Element element) {
        return new YRichText(parts(element));
    }

    private static List<YRichText.Part> parts(Element element) {
        List<YRichText.Part> parts = new ArrayList<YRichText.Part>();
        if (element == null) {
            return parts;
        }
        for (Object o : element.getContent()) {
            Content c = (Content) o;
            if (c instanceof Text) {
                // CDATA sections are Text in JDOM, so they become leaves too; whitespace is kept
                // as written.
                parts.add(new YRichText.Leaf(((Text) c).getText()));
            } else if (c instanceof Element) {
                Element e = (Element) c;
                String ns = e.getNamespaceURI();
                // An element in no namespace is stored with a null namespace rather than an empty
                // URI.
                YRichText.Node node = new YRichText.Node(ns.isEmpty() ? null : ns, e.getName());
                for (Object a : e.getAttributes()) {
                    Attribute attribute = (Attribute) a;
                    // The qualified name keeps the prefix, e.g. "xlink:href".
                    node.addAttribute(attribute.getQualifiedName(), attribute.getValue());
                }
                // Recursion depth follows the element nesting depth.
                for (YRichText.Part p : parts(e)) {
                    node.addPart(p);
                }
                parts.add(node);
            }
        }
        return parts;
    }

    /**
     * @return the language of the nearest xml:lang on the element or its ancestors, or
     *         {@link YLanguage#Undetermined} when none is given or the code is unknown
     */
    public static YLanguage getYLang(Element element) {
        for (Element e = element; e != null; e = e.getParentElement()) {
            String code = e.getAttributeValue("lang", Namespace.XML_NAMESPACE);
            // A blank xml:lang is skipped and the search moves on to the parent.
            if (toNull(code) != null) {
                // A non-blank but unknown code ends the search here: Undetermined is returned even
                // if an ancestor has a known code.
                return YLanguage.byCode(code, YLanguage.Undetermined);
            }
        }
        return YLanguage.Undetermined;
    }
}
