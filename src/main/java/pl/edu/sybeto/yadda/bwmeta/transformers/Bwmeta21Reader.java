/*
 * Turns a BWMeta 2.1 XML document, from a string or a stream, into a flat list of Y model objects.
 * Both public read methods wrap their input in an InputSource and share one private path: parse to
 * DOM, check the root namespace, then map each top-level element, institution or person. Element
 * mapping descends through helpers for structure, content, names, descriptions and attributes,
 * each walking only the child elements in the BWMeta namespace via children. Optional XML
 * attributes come back as null through attr, so absent data stays null on the model objects rather
 * than empty.
 */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.edu.sybeto.model.bwmeta.y.AbstractA;
import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YCategoryRef;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YPerson;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.model.bwmeta.y.YTypedString;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Reads a BWMeta 2.1 document, as {@link Bwmeta21Writer} writes it, into Y model objects.
 */
public class Bwmeta21Reader implements MetadataReader<YExportable> {

    /**
     * The namespace every recognized element must carry, taken from the writer's constant so both
     * sides agree.
     */
    private static final String NS = Bwmeta21Writer.NAMESPACE;

    @Override
    public List<YExportable> read(String document, Object... hints) throws TransformationException {
        return read(new InputSource(new StringReader(document)));
    }

    /**
     * Reads all objects of the document in the stream.
     */
    public List<YExportable> read(InputStream in) throws TransformationException {
        return read(new InputSource(in));
    }

    private List<YExportable> read(InputSource source) throws TransformationException {
        Document doc;
        try {
            // A new factory is built on each call, so reads share no parser state.
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed because the root check and children both compare
            // getNamespaceURI, which is null for nodes built without it.
            f.setNamespaceAware(true);
            // These settings stop the parser from fetching external entities, external DTDs or
            // XIncluded files, so only the given source is read.
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            f.setXIncludeAware(false);
            DocumentBuilder b = f.newDocumentBuilder();
            doc = b.parse(source);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Configuration, parse and I/O failures all surface as one TransformationException
            // with the cause attached.
            throw new TransformationException("Cannot parse BWMeta 2.1", e);
        }
        Element root = doc.getDocumentElement();
        // A root in any other namespace, or in none, is rejected before any mapping starts.
        if (!NS.equals(root.getNamespaceURI())) {
            throw new TransformationException("Not a BWMeta 2.1 document: " + root.getNamespaceURI());
        }
        List<YExportable> result = new ArrayList<YExportable>();
        // Top-level children with other names are skipped without error; the result follows
        // document order.
        for (Element e : children(root, null)) {
            String tag = e.getLocalName();
            if ("element".equals(tag)) {
                result.add(readElement(e));
            } else if ("institution".equals(tag)) {
                // Institutions and persons reuse the name, description and attribute reading that
                // elements use, through readNDA.
                YInstitution i = new YInstitution().setId(attr(e, "id"));
                readNDA(e, i);
                result.add(i);
            } else if ("person".equals(tag)) {
                YPerson p = new YPerson().setId(attr(e, "id"));
                readNDA(e, p);
                result.add(p);
            }
        }
        return result;
    }

    private YElement readElement(Element x) {
        YElement e = new YElement(attr(x, "id"));
        // readNDA and the loop below visit the same children: names and descriptions are taken
        // there and ignored here, all other tags are handled here.
        readNDA(x, e);
        for (Element c : children(x, null)) {
            String tag = c.getLocalName();
            if ("language".equals(tag)) {
                // Language codes go through language, so an empty text gives null.
                e.addLanguage(language(text(c)));
            } else if ("id".equals(tag)) {
                e.addId(readId(c));
            } else if ("date".equals(tag)) {
                // Each date part is kept as the raw attribute string; missing parts are null.
                e.addDate(new YDate(attr(c, "type"), attr(c, "year"), attr(c, "month"), attr(c, "day"),
                        attr(c, "text")));
            } else if ("contributor".equals(tag)) {
                // A missing institution attribute counts as false, since Boolean.parseBoolean
                // returns false for null.
                YContributor yc = new YContributor(attr(c, "role"), Boolean.parseBoolean(attr(c, "institution")));
                yc.setIdentity(attr(c, "identity"));
                readNDA(c, yc);
                for (Element r : children(c, "affiliation-ref")) {
                    yc.addAffiliationRef(attr(r, "ref"));
                }
                e.addContributor(yc);
            } else if ("affiliation".equals(tag)) {
                e.addAffiliation(new YAffiliation(attr(c, "id"), attr(c, "text")));
            } else if ("structure".equals(tag)) {
                e.addStructure(readStructure(c));
            } else if ("file".equals(tag) || "directory".equals(tag)) {
                e.addContent(readContent(c));
            } else if ("relation".equals(tag)) {
                // Only the last target child remains, because setTarget is called once for each
                // one in turn.
                YRelation r = new YRelation().setType(attr(c, "type"));
                for (Element t : children(c, "target")) {
                    r.setTarget(readId(t));
                }
                // A relation gets attributes but no names or descriptions.
                readAttributes(c, r);
                e.addRelation(r);
            } else if ("tags".equals(tag)) {
                // The tag list takes its language from the lang attribute and its values from the
                // text of each tag child, in order.
                YTagList t = new YTagList(language(attr(c, "lang")), attr(c, "type"));
                for (Element v : children(c, "tag")) {
                    t.addValue(text(v));
                }
                e.addTagList(t);
            } else if ("category-ref".equals(tag)) {
                e.addCategoryRef(new YCategoryRef(attr(c, "classification"), attr(c, "code")));
            }
        }
        return e;
    }

    private YStructure readStructure(Element x) {
        YStructure s = new YStructure(attr(x, "hierarchy"));
        // With several current children, the last one wins.
        for (Element c : children(x, "current")) {
            s.setCurrent(new YCurrent(attr(c, "level")).setPosition(attr(c, "position")));
        }
        for (Element a : children(x, "ancestor")) {
            YAncestor ya = new YAncestor(attr(a, "level"), attr(a, "identity")).setPosition(attr(a, "position"));
            readNDA(a, ya);
            for (Element id : children(a, "id")) {
                ya.addId(readId(id));
            }
            s.addAncestor(ya);
        }
        return s;
    }

    private YContentEntry<?> readContent(Element x) {
        // Dispatch on the tag: files are leaves, and anything else that reaches here is read as a
        // directory.
        if ("file".equals(x.getLocalName())) {
            YContentFile f = new YContentFile().setId(attr(x, "id")).setType(attr(x, "type"))
                    .setFormat(attr(x, "format"));
            String size = attr(x, "size");
            // A missing size stays null; a present but non-numeric size makes Long.valueOf throw
            // NumberFormatException.
            f.setSize(size == null ? null : Long.valueOf(size));
            readNDA(x, f);
            for (Element c : children(x, null)) {
                String tag = c.getLocalName();
                if ("language".equals(tag)) {
                    f.addLanguage(language(text(c)));
                } else if ("location".equals(tag)) {
                    f.addLocation(text(c));
                } else if ("signature".equals(tag)) {
                    f.addSignature(new YTypedString(attr(c, "type"), text(c)));
                }
            }
            return f;
        }
        YContentDirectory d = new YContentDirectory().setId(attr(x, "id")).setType(attr(x, "type"));
        readNDA(x, d);
        for (Element c : children(x, null)) {
            // Nested file and directory children are read recursively, building the tree depth
            // first; other children such as names were already taken by readNDA.
            if ("file".equals(c.getLocalName()) || "directory".equals(c.getLocalName())) {
                d.addEntry(readContent(c));
            }
        }
        return d;
    }

    private void readNDA(Element x, AbstractNDA<?> o) {
        for (Element c : children(x, null)) {
            if ("name".equals(c.getLocalName())) {
                // The rich text is null when the name element has no child nodes.
                o.addName(new YName(language(attr(c, "lang")), readRichText(c), attr(c, "type")));
            } else if ("description".equals(c.getLocalName())) {
                o.addDescription(new YDescription(language(attr(c, "lang")), readRichText(c), attr(c, "type")));
            }
        }
        // Attributes are read after names and descriptions, from the attribute children of the
        // same element.
        readAttributes(x, o);
    }

    private void readAttributes(Element x, AbstractA<?> o) {
        for (Element c : children(x, "attribute")) {
            // With several value children, the last one wins. An empty value element gives an
            // empty rich text rather than null, so a null value means no value child at all.
            YRichText value = null;
            for (Element v : children(c, "value")) {
                value = readRichText(v);
                if (value == null) {
                    value = new YRichText(new ArrayList<YRichText.Part>());
                }
            }
            YAttribute a = new YAttribute(attr(c, "key"), value);
            // Attributes nest: the attribute children of an attribute become its sub-attributes,
            // read recursively.
            readAttributes(c, a);
            o.addAttribute(a);
        }
    }

    /** The mixed content of the element as rich text; null when it has none. */
    private YRichText readRichText(Element x) {
        // Only an element with no child nodes at all gives null; one holding just whitespace text
        // still gives a one-leaf rich text.
        if (!x.hasChildNodes()) {
            return null;
        }
        return new YRichText(readParts(x));
    }

    private List<YRichText.Part> readParts(Element x) {
        List<YRichText.Part> parts = new ArrayList<YRichText.Part>();
        // Adjacent text and CDATA nodes merge into one leaf, e.g. text "a", CDATA "b" and text "c"
        // become the single leaf "abc". Comments and processing instructions are dropped.
        for (Node n = x.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                YRichText.Part last = parts.isEmpty() ? null : parts.get(parts.size() - 1);
                if (last instanceof YRichText.Leaf) {
                    YRichText.Leaf leaf = (YRichText.Leaf) last;
                    leaf.setText(leaf.getText() + n.getNodeValue());
                } else {
                    parts.add(new YRichText.Leaf(n.getNodeValue()));
                }
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                String ns = n.getNamespaceURI();
                // Inline markup keeps its namespace, and a missing or empty one is stored as null.
                YRichText.Node node = new YRichText.Node(ns == null || ns.isEmpty() ? null : ns, n.getLocalName());
                NamedNodeMap attrs = n.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++) {
                    Attr a = (Attr) attrs.item(i);
                    // Namespace declarations are left out, so only real attributes are copied;
                    // each keeps its qualified name with any prefix.
                    if (!"http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI())) {
                        node.addAttribute(a.getName(), a.getValue());
                    }
                }
                // Child parts are read recursively and appended to the node, keeping nested
                // markup.
                node.getParts().addAll(readParts((Element) n));
                parts.add(node);
            }
        }
        return parts;
    }

    private static YId readId(Element x) {
        return new YId(attr(x, "scheme"), attr(x, "value"));
    }

    private static YLanguage language(String code) {
        // Empty or missing codes map to null without a lookup.
        return code == null || code.isEmpty() ? null : YLanguage.byCode(code);
    }

    private static String attr(Element x, String name) {
        // Tells absent from empty: getAttribute alone returns an empty string for a missing
        // attribute, which would hide the difference.
        return x.hasAttribute(name) ? x.getAttribute(name) : null;
    }

    private static String text(Element x) {
        // getTextContent joins the text of all descendants and drops any markup.
        return x.getTextContent();
    }

    /** The child elements in the BWMeta namespace, all or those of the given name. */
    private static List<Element> children(Element x, String localName) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = x.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Elements in other namespaces are ignored at every level, as are the text and
            // comments between elements.
            if (n.getNodeType() == Node.ELEMENT_NODE && NS.equals(n.getNamespaceURI())
                    && (localName == null || localName.equals(n.getLocalName()))) {
                result.add((Element) n);
            }
        }
        return result;
    }
}
