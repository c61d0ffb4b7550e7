/*
 * Streams Y model objects into one XML string with StAX. The write methods open the document and
 * root, then dispatch each object by its runtime type to private helpers. Each helper opens an
 * element, writes its children and closes it again. The helpers share only the XMLStreamWriter
 * passed down the calls, so each must close exactly what it opened, or later siblings land at the
 * wrong depth. start, writeNDA, writeAttributes and writeRichText are reused by elements,
 * contributors, ancestors, files and directories, and any StAX failure surfaces as a
 * TransformationException.
 */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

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
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Writes Y model objects as one BWMeta 2.1 document: a {@code bwmeta} root in the default
 * namespace {@link #NAMESPACE}, holding one {@code element}, {@code institution} or
 * {@code person} per object. Every part of the objects is written; {@link Bwmeta21Reader}
 * reads it back. Rich text is written as mixed content, its markup nodes as elements in their
 * own namespace. Null values are left out.
 */
public class Bwmeta21Writer implements MetadataWriter<YExportable> {

    /** The namespace of BWMeta 2.1 documents. */
    public static final String NAMESPACE = "http://yadda.sybeto.edu.pl/bwmeta-2.1.0.xsd";

    /**
     * One factory serves every call; each write creates its own stream writer from it, so no
     * writer state carries from one document to the next.
     */
    private static final XMLOutputFactory FACTORY = XMLOutputFactory.newInstance();

    @Override
    public String write(YExportable object, Object... hints) throws TransformationException {
        // Wrapping the single object in a one-item list gives a lone record the same bwmeta root
        // as a batch.
        return write(Collections.singletonList(object), hints);
    }

    @Override
    public String write(List<YExportable> objects, Object... hints) throws TransformationException {
        // The XML is built in memory and returned only after the writer is closed, so a failure
        // part-way yields an exception, never partial text.
        StringWriter out = new StringWriter();
        try {
            XMLStreamWriter w = FACTORY.createXMLStreamWriter(out);
            // The encoding argument only declares UTF-8 in the prolog; the result is a Java
            // string, which the caller must encode as UTF-8 for the declaration to hold.
            w.writeStartDocument("UTF-8", "1.0");
            w.writeStartElement("bwmeta");
            // The default namespace is declared on the root, so every unprefixed child falls into
            // NAMESPACE; writeParts relies on this when deciding whether a markup node needs its
            // own xmlns.
            w.writeDefaultNamespace(NAMESPACE);
            for (YExportable e : objects) {
                if (e instanceof YElement) {
                    writeElement(w, (YElement) e);
                } else if (e instanceof YInstitution) {
                    // Institutions and persons carry only names, descriptions and attributes, so
                    // both reuse writeNDA under their own tag.
                    start(w, "institution", "id", e.getId());
                    writeNDA(w, (YInstitution) e);
                    w.writeEndElement();
                } else if (e instanceof YPerson) {
                    start(w, "person", "id", e.getId());
                    writeNDA(w, (YPerson) e);
                    w.writeEndElement();
                } else {
                    // A null entry or any other YExportable subtype aborts the whole document; the
                    // null check keeps building the message from throwing a NullPointerException
                    // itself.
                    throw new TransformationException("Cannot write " + (e == null ? null : e.getClass()));
                }
            }
            w.writeEndElement();
            w.writeEndDocument();
            w.close();
        } catch (XMLStreamException ex) {
            throw new TransformationException("Cannot write BWMeta 2.1", ex);
        }
        return out.toString();
    }

    /**
     * The loops run in a fixed order (names, descriptions and attributes, then languages, ids,
     * dates, contributors, affiliations, structures, contents, relations, tags, category refs),
     * and that order is the order of the children in the document.
     */
    private void writeElement(XMLStreamWriter w, YElement e) throws XMLStreamException {
        start(w, "element", "id", e.getId());
        writeNDA(w, e);
        for (YLanguage l : e.getLanguages()) {
            // Languages are not null-checked here: a null language becomes an empty language
            // element, because code returns null and text then writes nothing.
            writeLanguage(w, l);
        }
        for (YId id : e.getIds()) {
            writeId(w, "id", id);
        }
        for (YDate d : e.getDates()) {
            if (d != null) {
                // Each date part is an attribute that start drops when null, so a date with only
                // year "2004" becomes a date element whose only attribute is year="2004".
                start(w, "date", "type", d.getType(), "year", d.getYear(), "month", d.getMonth(), "day", d.getDay(),
                        "text", d.getText());
                w.writeEndElement();
            }
        }
        for (YContributor c : e.getContributors()) {
            if (c != null) {
                // The institution flag is always written, as "true" or "false", unlike the other
                // attributes, which are left out when null.
                start(w, "contributor", "role", c.getRole(), "institution", Boolean.toString(c.isInstitution()),
                        "identity", c.getIdentity());
                writeNDA(w, c);
                for (String ref : c.getAffiliationRefs()) {
                    // A null ref still yields an affiliation-ref element, just without a ref
                    // attribute.
                    start(w, "affiliation-ref", "ref", ref);
                    w.writeEndElement();
                }
                w.writeEndElement();
            }
        }
        for (YAffiliation a : e.getAffiliations()) {
            if (a != null) {
                start(w, "affiliation", "id", a.getId(), "text", a.getText());
                w.writeEndElement();
            }
        }
        for (YStructure s : e.getStructures()) {
            if (s != null) {
                writeStructure(w, s);
            }
        }
        for (YContentEntry<?> c : e.getContents()) {
            // Content entries are not null-checked here because writeContent writes nothing for a
            // null entry or an unknown entry type.
            writeContent(w, c);
        }
        for (YRelation r : e.getRelations()) {
            if (r != null) {
                start(w, "relation", "type", r.getType());
                if (r.getTarget() != null) {
                    // A relation without a target gets no target child; its attributes follow
                    // inside the same relation element.
                    writeId(w, "target", r.getTarget());
                }
                writeAttributes(w, r);
                w.writeEndElement();
            }
        }
        for (YTagList t : e.getTagLists()) {
            if (t != null) {
                // The lang attribute holds the bibliographic language code and is omitted when the
                // tag list has no language.
                start(w, "tags", "lang", code(t.getLanguage()), "type", t.getType());
                for (String v : t.getValues()) {
                    w.writeStartElement("tag");
                    // A null tag value yields an empty tag element.
                    text(w, v);
                    w.writeEndElement();
                }
                w.writeEndElement();
            }
        }
        for (YCategoryRef r : e.getCategoryRefs()) {
            if (r != null) {
                start(w, "category-ref", "classification", r.getClassification(), "code", r.getCode());
                w.writeEndElement();
            }
        }
        w.writeEndElement();
    }

    private void writeStructure(XMLStreamWriter w, YStructure s) throws XMLStreamException {
        // Current position comes first, then the ancestors, each nested inside the structure
        // element with its own names, attributes and ids.
        start(w, "structure", "hierarchy", s.getHierarchy());
        if (s.getCurrent() != null) {
            start(w, "current", "level", s.getCurrent().getLevel(), "position", s.getCurrent().getPosition());
            w.writeEndElement();
        }
        for (YAncestor a : s.getAncestors()) {
            if (a != null) {
                start(w, "ancestor", "level", a.getLevel(), "identity", a.getIdentity(), "position", a.getPosition());
                writeNDA(w, a);
                for (YId id : a.getIds()) {
                    writeId(w, "id", id);
                }
                w.writeEndElement();
            }
        }
        w.writeEndElement();
    }

    /**
     * Recurses through directories, so output depth follows directory depth; an entry that is
     * neither a file nor a directory, including null, writes nothing.
     */
    private void writeContent(XMLStreamWriter w, YContentEntry<?> c) throws XMLStreamException {
        if (c instanceof YContentFile) {
            YContentFile f = (YContentFile) c;
            start(w, "file", "id", f.getId(), "type", f.getType(), "format", f.getFormat(), "size",
                    f.getSize() == null ? null : f.getSize().toString());
            writeNDA(w, f);
            for (YLanguage l : f.getLanguages()) {
                writeLanguage(w, l);
            }
            for (String loc : f.getLocations()) {
                w.writeStartElement("location");
                text(w, loc);
                w.writeEndElement();
            }
            for (YTypedString sig : f.getSignatures()) {
                if (sig != null) {
                    start(w, "signature", "type", sig.getType());
                    text(w, sig.getValue());
                    w.writeEndElement();
                }
            }
            w.writeEndElement();
        } else if (c instanceof YContentDirectory) {
            YContentDirectory d = (YContentDirectory) c;
            start(w, "directory", "id", d.getId(), "type", d.getType());
            writeNDA(w, d);
            for (YContentEntry<?> e : d.getEntries()) {
                writeContent(w, e);
            }
            w.writeEndElement();
        }
    }

    /**
     * Null names and descriptions are skipped; their rich text is written with NAMESPACE as the
     * default in scope, since these elements sit under the bwmeta root.
     */
    private void writeNDA(XMLStreamWriter w, AbstractNDA<?> o) throws XMLStreamException {
        for (YName n : o.getNames()) {
            if (n != null) {
                start(w, "name", "lang", code(n.getLanguage()), "type", n.getType());
                writeRichText(w, n.getRichText(), NAMESPACE);
                w.writeEndElement();
            }
        }
        for (YDescription d : o.getDescriptions()) {
            if (d != null) {
                start(w, "description", "lang", code(d.getLanguage()), "type", d.getType());
                writeRichText(w, d.getRichText(), NAMESPACE);
                w.writeEndElement();
            }
        }
        writeAttributes(w, o);
    }

    /**
     * Recursive: an attribute's own attributes are written inside it, after its optional value
     * child, so nesting in the output mirrors the attribute tree.
     */
    private void writeAttributes(XMLStreamWriter w, AbstractA<?> o) throws XMLStreamException {
        for (YAttribute a : o.getAttributes()) {
            if (a != null) {
                start(w, "attribute", "key", a.getKey());
                if (a.getRichValue() != null) {
                    w.writeStartElement("value");
                    writeRichText(w, a.getRichValue(), NAMESPACE);
                    w.writeEndElement();
                }
                writeAttributes(w, a);
                w.writeEndElement();
            }
        }
    }

    /**
     * A null rich text writes nothing, which leaves the enclosing name, description or value
     * element empty.
     */
    private void writeRichText(XMLStreamWriter w, YRichText text, String defaultNs) throws XMLStreamException {
        if (text != null) {
            writeParts(w, text.toParts(), defaultNs);
        }
    }

    /**
     * defaultNs is the default namespace in scope at the current depth; it changes only as the
     * recursion enters a node.
     */
    private void writeParts(XMLStreamWriter w, List<YRichText.Part> parts, String defaultNs)
            throws XMLStreamException {
        for (YRichText.Part p : parts) {
            if (p instanceof YRichText.Leaf) {
                text(w, ((YRichText.Leaf) p).getText());
            } else if (p instanceof YRichText.Node) {
                YRichText.Node n = (YRichText.Node) p;
                // A node without a namespace is treated as having the empty namespace, which makes
                // the check below write xmlns="" to step out of NAMESPACE.
                String ns = n.getNamespace() == null ? "" : n.getNamespace();
                w.writeStartElement(n.getTag());
                // xmlns is written only when the node's namespace differs from the one in scope; a
                // node in namespace X under a name gets xmlns="X", while its child in X gets none
                // because X is passed down at 271.
                if (!ns.equals(defaultNs)) {
                    w.writeDefaultNamespace(ns);
                }
                for (Map.Entry<String, String> a : n.getAttributes().entrySet()) {
                    // As in start, attributes with null values are left out.
                    if (a.getValue() != null) {
                        w.writeAttribute(a.getKey(), a.getValue());
                    }
                }
                writeParts(w, n.getParts(), ns);
                w.writeEndElement();
            }
        }
    }

    /**
     * Used for both id and relation target elements; a null id writes nothing.
     */
    private void writeId(XMLStreamWriter w, String tag, YId id) throws XMLStreamException {
        if (id != null) {
            start(w, tag, "scheme", id.getScheme(), "value", id.getValue());
            w.writeEndElement();
        }
    }

    private void writeLanguage(XMLStreamWriter w, YLanguage l) throws XMLStreamException {
        w.writeStartElement("language");
        text(w, code(l));
        w.writeEndElement();
    }

    /**
     * Returns the bibliographic code, or null for no language so that start leaves the attribute
     * out.
     */
    private static String code(YLanguage l) {
        return l == null ? null : l.getBibliographicCode();
    }

    /**
     * A null string writes no characters, so null values give empty elements rather than errors.
     */
    private static void text(XMLStreamWriter w, String text) throws XMLStreamException {
        if (text != null) {
            w.writeCharacters(text);
        }
    }

    /** Starts an element with the attributes (name, value pairs) whose value is not null. */
    private static void start(XMLStreamWriter w, String tag, String... attributes) throws XMLStreamException {
        w.writeStartElement(tag);
        // attributes must come in name, value pairs; an odd count reads past the array end.
        // Example: start(w, "date", "type", null, "year", "2004") writes only year="2004".
        for (int i = 0; i < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                w.writeAttribute(attributes[i], attributes[i + 1]);
            }
        }
    }
}
