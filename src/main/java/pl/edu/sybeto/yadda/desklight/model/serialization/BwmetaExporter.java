/*
 * Turns desklight model records into detached dom4j elements in the BWMETA layout, with tag and
 * attribute names taken from BwmetaVocabulary. A collection or a single record enters through
 * export, which picks the type-specific export by instanceof and returns a new element made by
 * DocumentHelper. Each type-specific export starts from exportIdentified, or from
 * exportPersonality, which wraps it, to write the id, version, names, descriptions and attribute
 * trees, then appends its own children and attributes. The private helpers append to the element
 * they receive and return it, so calls chain, and no state is kept between calls.
 */
package pl.edu.sybeto.yadda.desklight.model.serialization;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import pl.edu.sybeto.yadda.desklight.model.Address;
import pl.edu.sybeto.yadda.desklight.model.Affiliation;
import pl.edu.sybeto.yadda.desklight.model.AttributeNode;
import pl.edu.sybeto.yadda.desklight.model.AttributedDate;
import pl.edu.sybeto.yadda.desklight.model.AttributedString;
import pl.edu.sybeto.yadda.desklight.model.Citation;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.ContentFile;
import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.desklight.model.ElementLevel;
import pl.edu.sybeto.yadda.desklight.model.Fulltext;
import pl.edu.sybeto.yadda.desklight.model.Hierarchy;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.yadda.desklight.model.Identifier;
import pl.edu.sybeto.yadda.desklight.model.IdentifierClass;
import pl.edu.sybeto.yadda.desklight.model.Institution;
import pl.edu.sybeto.yadda.desklight.model.KeywordSet;
import pl.edu.sybeto.yadda.desklight.model.Level;
import pl.edu.sybeto.yadda.desklight.model.LocalizedString;
import pl.edu.sybeto.yadda.desklight.model.LocalizedStringSet;
import pl.edu.sybeto.yadda.desklight.model.Person;
import pl.edu.sybeto.yadda.desklight.model.Personality;
import pl.edu.sybeto.yadda.desklight.model.Relation;

/**
 * Exports model records to BWMETA dom4j elements.
 */
@Deprecated
public class BwmetaExporter {

    final private static Log log = LogFactory.getLog(BwmetaExporter.class);

    private boolean exportingVersions = false;

    public boolean isExportingVersions() {
        return exportingVersions;
    }

    public void setExportingVersions(boolean exportingVersions) {
        this.exportingVersions = exportingVersions;
    }

    /**
     * Wraps each record's element under one new bwmeta root, in iteration order. A record of an
     * unsupported type throws out of the loop, so no partial root is returned.
     */
    public Element export(Collection<Identified> objects) {
        Element ret = createElement("bwmeta");

        for (Identified it : objects) {
            ret.add(export(it));
        }
        return ret;
    }

    /**
     * Dispatches on the runtime type, checking Person, Institution, IdentifierClass, Level,
     * Hierarchy and the model Element in that order, so a record that matches several types takes
     * the first branch. Any other type is logged and rejected with an IllegalArgumentException.
     */
    public Element export(Identified identified) {

        Element ret;

        if (identified instanceof Person) {
            ret = export((Person) identified);
        } else if (identified instanceof Institution) {
            ret = export((Institution) identified);
        } else if (identified instanceof IdentifierClass) {
            ret = export((IdentifierClass) identified);
        } else if (identified instanceof Level) {
            ret = export((Level) identified);
        } else if (identified instanceof Hierarchy) {
            ret = export((Hierarchy) identified);
        } else if (identified instanceof pl.edu.sybeto.yadda.desklight.model.Element) {
            ret = export((pl.edu.sybeto.yadda.desklight.model.Element) identified);
        } else {
            log.error("Don't know how to export "
                    + identified.getClass().getName());
            throw new IllegalArgumentException("Record of unexportable type "
                    + identified.getClass().getName());
        }

        return ret;
    }

    /**
     * Builds an element record with the shared identity data first, then langs, notes,
     * identifiers, categories, keywords, dates, hierarchy positions, contributors, citations,
     * contents, fulltexts and relations, in that order of children.
     */
    public Element export(pl.edu.sybeto.yadda.desklight.model.Element element) {
        Element e = exportIdentified(element, false,
                createElement(BwmetaVocabulary.E_ELEMENT));

        List<String> ls = element.getLanguages();

        // Languages are joined with spaces, so [en, pl] gives langs="en pl". An empty list still
        // writes langs with an empty value rather than leaving it out.
        if (ls.size() > 0)

            e.addAttribute(BwmetaVocabulary.A_LANGS, join(ls, ' '));
        else
            e.addAttribute(BwmetaVocabulary.A_LANGS, "");

        // Notes pass useDefault false, so unlike names and descriptions no note gets default=yes.
        exportLSS(element.getNotes(), BwmetaVocabulary.E_NOTE, e, false);
        exportIdentifiers(element.getIdentifiers(), e);
        // join yields null for an empty category list, so addNotNull then writes no categories
        // element at all.
        addNotNull(BwmetaVocabulary.E_CATEGORIES, BwmetaVocabulary.A_IDS,
                join(element.getCategoryExtIds(), ' '), e);
        exportKeywords(element.getKeywords(), e);
        exportADs(element.getDates(), e);
        exportElementLevels(element.getLevels(), e);
        exportContributors(element.getContributors(), e);
        exportCitations(element.getCitations(), e);
        exportContents(element.getContents(), e);
        exportFulltexts(element.getFulltexts(), e);
        exportRelations(element.getRelations(), e);

        return e;
    }

    /**
     * Writes one hierarchy child per level entry, with class and level attributes plus optional
     * element-ref, range and position children. A null list adds nothing.
     */
    private Element exportElementLevels(List<ElementLevel> levels, Element e) {
        if (levels == null) {
            return e;
        }

        for (ElementLevel l : levels) {
            Element he = e.addElement(BwmetaVocabulary.E_HIERARCHY).addAttribute(BwmetaVocabulary.A_CLASS, l.getHierarchyExtId()).addAttribute(
                    BwmetaVocabulary.A_LEVEL, l.getLevelExtId());

            addNotNull(BwmetaVocabulary.E_ELEMENTREF, BwmetaVocabulary.A_REF, l.getParentExtId(),
                    he);

            // A range is written when at least one bound is set. dom4j does not add an attribute
            // whose value is null, so a range with only from=3 carries no to attribute.
            if (l.getRangeFrom() != null || l.getRangeTo() != null) {
                he.addElement(BwmetaVocabulary.E_RANGE).addAttribute(BwmetaVocabulary.A_RANGE_FROM,
                        l.getRangeFrom()).addAttribute(BwmetaVocabulary.A_RANGE_TO, l.getRangeTo());
            }

            if (l.getPosition() != null) {
                he.addElement(BwmetaVocabulary.E_POSITION).addAttribute(BwmetaVocabulary.A_VALUE, l.getPosition());
            }
        }

        return e;
    }

    private Element exportADs(List<AttributedDate> dates, Element e) {

        for (AttributedDate d : dates) {
            e.addElement(BwmetaVocabulary.E_DATE).addAttribute(BwmetaVocabulary.A_TYPE, d.getAttribute()).addText(
                    d.getFormattedString());
        }

        return e;
    }

    /**
     * Skips keyword sets that have no words, so no empty keywords element is emitted. Each word
     * becomes a k child under its set's lang.
     */
    private Element exportKeywords(List<KeywordSet> keywords, Element e) {

        for (KeywordSet ks : keywords) {
            List<String> words = ks.getWords();

            if (words.size() > 0) {
                Element ke = e.addElement(BwmetaVocabulary.E_KEYWORDS).addAttribute(BwmetaVocabulary.A_LANG,
                        ks.getLanguage());

                for (String k : words) {
                    ke.addElement(BwmetaVocabulary.E_KEYWORD).addText(k);
                }
            }
        }

        return e;
    }

    /**
     * Joins the list with sep, so [a, b] with ' ' gives "a b". An empty list returns null instead
     * of an empty string, and callers rely on that to omit the element or attribute.
     */
    private String join(List<String> ss, char sep) {

        if (ss.size() > 0) {
            return StringUtils.join(ss.iterator(), sep);
        }

        return null;
    }

    /**
     * Each contributor gets role, title and index attributes, then an optional reference whose tag
     * depends on the id prefix, then affiliations and attribute nodes nested inside it.
     */
    private Element exportContributors(List<Contributor> contributors, Element e) {

        for (Contributor c : contributors) {
            Element ce = e.addElement(BwmetaVocabulary.E_CONTRIBUTOR).addAttribute(BwmetaVocabulary.A_ROLE,
                    c.getRole()).addAttribute(BwmetaVocabulary.A_TITLE, c.getText()).addAttribute(BwmetaVocabulary.A_INDEX,
                    c.getIndex());

            String cid = c.getExtId();
            if (cid != null) {
                ce.addElement(isInstitutionId(cid) ? BwmetaVocabulary.E_INSTITUTIONREF
                        : BwmetaVocabulary.E_PERSONREF).addAttribute(BwmetaVocabulary.A_REF, cid);
            }

            exportAffiliations(c.getAffiliations(), ce);

            exportAttributes(c.getAttributes(), ce);
        }

        return e;
    }

    /**
     * addNotNull returns the cite element it was given, not the element-ref it may add, so text,
     * url and index land on cite. Each citation gets its own references wrapper.
     */
    private Element exportCitations(List<Citation> citations, Element e) {

        for (Citation c : citations) {
            addNotNull(BwmetaVocabulary.E_ELEMENTREF, BwmetaVocabulary.A_REF, c.getReferenceExtId(),
                    e.addElement(BwmetaVocabulary.E_REFERENCES).addElement(BwmetaVocabulary.E_CITE)).addAttribute(
                    BwmetaVocabulary.A_TEXT, c.getText()).addAttribute(BwmetaVocabulary.A_URL,
                    c.getUrl()).addAttribute(BwmetaVocabulary.A_INDEX, c.getIndex());
        }

        return e;
    }

    /**
     * Attribute nodes are appended before the reference, so inside an affiliation they come before
     * the institution-ref or person-ref child.
     */
    private Element exportAffiliations(List<Affiliation> affiliations,
            Element e) {

        for (Affiliation a : affiliations) {
            String aid = a.getRefersExtId();
            Element aff = e.addElement(BwmetaVocabulary.E_AFFILIATION);
            exportAttributes(a.getAttributes(), aff);

            if (aid != null) {
                aff.addElement(isInstitutionId(aid) ? BwmetaVocabulary.E_INSTITUTIONREF
                        : BwmetaVocabulary.E_PERSONREF).addAttribute(BwmetaVocabulary.A_REF, aid);
            }
        }

        return e;
    }

    /**
     * Classifies a referenced id by its prefix alone. bwmeta1.institution.x gives institution-ref,
     * and any other id gives person-ref. Callers pass only non-null ids.
     */
    private boolean isInstitutionId(String id) {
        return id.startsWith("bwmeta1.institution.");
    }

    /**
     * The index is converted with Integer.toString, so every content entry carries an index
     * attribute, for example index="0".
     */
    private Element exportContents(List<Content> contents, Element e) {
        for (Content c : contents) {
            exportContentFiles(c.getLocations(), e.addElement(
                    BwmetaVocabulary.E_CONTENT).addAttribute(BwmetaVocabulary.A_INDEX, Integer.toString(c.getIndex())).addAttribute(
                    BwmetaVocabulary.A_NAME, c.getType()));
        }
        return e;
    }

    private Element exportFulltexts(List<Fulltext> fulltexts, Element e) {
        for (Fulltext f : fulltexts) {
            exportContentFiles(f.getLocations(), e.addElement(
                    BwmetaVocabulary.E_FULLTEXT).addAttribute(BwmetaVocabulary.A_LANG, f.getLanguage()));
        }
        return e;
    }

    /**
     * Builds one location per file: the name and space-joined licenses, a localisation with the
     * address type and address text, a format element, and signature children.
     */
    private Element exportContentFiles(List<ContentFile> files, Element e) {

        for (ContentFile f : files) {
            Element loc = e.addElement(BwmetaVocabulary.E_LOCATION).addAttribute(BwmetaVocabulary.A_NAME,
                    f.getName()).addAttribute(BwmetaVocabulary.A_LICENSES, join(f.getLicenses(), ' '));

            // remote=yes is written only for remote files; passing null leaves the attribute out
            // for local ones.
            loc.addElement(BwmetaVocabulary.E_LOCALISATION).addAttribute(BwmetaVocabulary.A_TYPE,
                    f.getAddressType()).addAttribute(BwmetaVocabulary.A_REMOTE,
                    f.isRemote() ? BwmetaVocabulary.AV_YES : null).addText(f.getAddress());

            // A missing MIME type falls back to application/octet-stream, so the format type
            // attribute is always present.
            String mimeType = f.getMimeType();
            if (mimeType == null)
                mimeType = "application/octet-stream";

            // The length is written as a decimal string, and a null format text becomes empty
            // text.
            loc.addElement(BwmetaVocabulary.E_FORMAT).addAttribute(BwmetaVocabulary.A_TYPE,
                    mimeType).addAttribute(BwmetaVocabulary.A_SIZE,Long.toString(f.getLength())).addText(n2e(f.getFormatText()));

            exportASs(f.getSignatures(), BwmetaVocabulary.E_SIGNATURE, BwmetaVocabulary.A_TYPE, loc);

        }

        return e;
    }

    /**
     * Hierarchies and identifier classes pass idIsClass true, so their external id goes into a
     * class attribute instead of id.
     */
    public Element export(Hierarchy hierarchy) {
        Element e = exportIdentified(hierarchy, true,
                createElement(BwmetaVocabulary.E_HIERARCHYCLASS)).addAttribute(BwmetaVocabulary.A_OWNER,
                hierarchy.getOwnerExtId());
        return e;
    }

    public Element export(Level level) {
        Element e = exportIdentified(level, false,
                createElement(BwmetaVocabulary.E_LEVEL)).addAttribute(BwmetaVocabulary.A_PARENT,
                level.getParentExtId()).addAttribute(BwmetaVocabulary.A_HIERARCHYCLASS,
                level.getHierarchyExtId());

        return e;
    }

    /**
     * Children come in this order: names, descriptions, attribute nodes, then formatting only when
     * a format string exists. owner is an attribute on the id-class element itself.
     */
    public Element export(IdentifierClass identifierClass) {
        Element e = addNotNull(BwmetaVocabulary.E_FORMATTING, identifierClass.getFormat(),
                exportIdentified(identifierClass, true,
                        createElement(BwmetaVocabulary.E_IDCLASS))).addAttribute(BwmetaVocabulary.A_OWNER,
                identifierClass.getOwnerExtId());

        return e;
    }

    /**
     * Both addNotNull overloads return the parent element, not the child, so chained calls keep
     * working on the parent.
     */
    private Element addNotNull(String name, String text, Element e) {
        if (text != null) {
            e.addElement(name).addText(text);
        }

        return e;
    }

    private Element addNotNull(String name, String attribute, String value,
            Element e) {
        if (value != null) {
            e.addElement(name).addAttribute(attribute, value);
        }

        return e;
    }

    /**
     * Turns null into an empty string so that addText always receives a string.
     */
    private String n2e(String s) {
        if (s == null)
            return "";

        return s;
    }

    public Element export(Institution institution) {

        Element ret = exportPersonality(institution,
                createElement(BwmetaVocabulary.E_INSTITUTION)).addAttribute(BwmetaVocabulary.A_PARTOF,
                institution.getPartOfParentExtId()).addAttribute(BwmetaVocabulary.A_ROLE, institution.getRole());

        return ret;
    }

    public Element export(Person person) {
        Element e = exportPersonality(person,
                createElement(BwmetaVocabulary.E_PERSON)).addAttribute(BwmetaVocabulary.A_FIRSTNAME,
                person.getFirst()).addAttribute(BwmetaVocabulary.A_MIDDLENAMES, person.getMiddle()).addAttribute(BwmetaVocabulary.A_LASTNAME,
                person.getLast()).addAttribute(BwmetaVocabulary.A_PEDIGREE, person.getPedigree());

        return e;
    }

    private Element createElement(String name) {
        return DocumentHelper.createElement(name);
    }

    /**
     * Shared path for persons and institutions: identity data first, then address children, then
     * contact children keyed by type, in that order.
     */
    private Element exportPersonality(Personality personality, Element e) {

        exportIdentified(personality, false, e);

        exportAddresses(personality.getAddresses(), e);

        return exportASs(personality.getContacts(), BwmetaVocabulary.E_CONTACT,
                BwmetaVocabulary.A_TYPE, e);
    }

    private Element exportASs(List<AttributedString> ss, String name,
            String att, Element e) {

        for (AttributedString s : ss) {
            e.addElement(name).addAttribute(att, s.getKey()).addText(s.getValue());
        }

        return e;
    }

    private Element exportIdentifiers(List<Identifier> ids, Element e) {

        for (Identifier id : ids) {
            e.addElement(BwmetaVocabulary.E_ID).addAttribute(BwmetaVocabulary.A_CLASS,
                    id.getIdentifierClassExtId()).addText(id.getValue());
        }

        return e;
    }

    /**
     * exportIdentifiers returns the relations element it filled, so the type attribute goes on
     * relations, which holds the id children.
     */
    private Element exportRelations(List<Relation> relations, Element e) {

        for (Relation r : relations) {
            exportIdentifiers(r.getIdentifiers(),
                    e.addElement(BwmetaVocabulary.E_RELATIONS)).addAttribute(BwmetaVocabulary.A_TYPE, r.getType());
        }

        return e;
    }

    private Element exportAddresses(List<Address> adresses, Element e) {

        for (Address a : adresses) {
            e.addElement(BwmetaVocabulary.E_ADDRESS).addAttribute(BwmetaVocabulary.A_COUNTRY, a.getCountry()).addAttribute(
                    BwmetaVocabulary.A_CITY, a.getCity()).addAttribute(BwmetaVocabulary.A_STREET, a.getStreet()).addAttribute(
                    BwmetaVocabulary.A_POST, a.getPost()).addAttribute(BwmetaVocabulary.A_POSTCODE,
                    a.getPostCode()).addText(n2e(a.getText()));

        }
        return e;
    }

    /**
     * Writes the common head of every record: the external id as id or class, the version only
     * when set, names and descriptions with the first value of each marked default, and the
     * recursive attribute tree.
     */
    private Element exportIdentified(Identified identified, boolean idIsClass,
            Element e) {

        e.addAttribute(idIsClass ? BwmetaVocabulary.A_CLASS : BwmetaVocabulary.A_ID, identified.getExtId());
        if (identified.getVersion() != null) {
            e.addAttribute(BwmetaVocabulary.A_VERSION, identified.getVersion());
        }

        exportLSS(identified.getNames(), BwmetaVocabulary.E_NAME, e);
        exportLSS(identified.getDescriptions(), BwmetaVocabulary.E_DESCRIPTION, e);

        exportAttributes(identified.getAttributes(), e);

        return e;
    }

    /**
     * The recursion mirrors the tree. Each node becomes an attribute element with key and value,
     * and its children are exported inside that element, so depth in the model equals nesting
     * depth in the output.
     */
    private Element exportAttributes(List<AttributeNode> attributes, Element e) {
        for (AttributeNode a : attributes) {
            exportAttributes(a.getChildren(), addAttributeNode(a.getKey(),
                    a.getValue(), e));
        }

        return e;
    }

    private Element addAttributeNode(String key, String value, Element e) {
        return e.addElement(BwmetaVocabulary.E_ATTRIBUTE).addAttribute(
                BwmetaVocabulary.A_KEY, key).addAttribute(BwmetaVocabulary.A_VALUE, value);
    }

    /**
     * Writes one element per localized value, with lang and text; a null set adds nothing. When
     * useDefault is true, only the first value in set order gets default=yes.
     */
    private Element exportLSS(LocalizedStringSet set, String name, Element e,
            boolean useDefault) {
        if (set == null) {
            return e;
        }

        boolean first = true;

        for (LocalizedString ls : set.getValues()) {
            Element te = e.addElement(name).addAttribute(BwmetaVocabulary.A_LANG,
                    ls.getLang()).addText(ls.getText());

            // only the first localized value is marked as the default one
            if (useDefault && first) {
                first = false;
                te.addAttribute(BwmetaVocabulary.A_DEFAULT, BwmetaVocabulary.AV_YES);
            }
        }

        return e;

    }

    /**
     * Two-argument form used for names and descriptions, which always marks a default.
     */
    private Element exportLSS(LocalizedStringSet set, String name, Element e) {
        return exportLSS(set, name, e, true);
    }

}
