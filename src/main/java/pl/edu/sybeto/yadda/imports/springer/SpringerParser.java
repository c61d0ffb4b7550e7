package pl.edu.sybeto.yadda.imports.springer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.AbstractA;
import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.imports.commons.IMetadataParser;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;

/**
 * Base of the Springer A++ parsers: reads the document (root {@code Publisher}) with JDOM and
 * hands the root to {@link #parsePublisher(Element, Properties)}; holds the helpers the journal
 * and book parsers share (titles, subjects, copyright, authors and editors, abstracts, the year
 * level).
 */
public abstract class SpringerParser implements IMetadataParser {

    /**
     * The kind of the main elements found under a publisher.
     */
    public enum SpringerMainElement {
        Unknown, Series, BookSet, Book, Journal
    }

    protected static final Logger log = LoggerFactory.getLogger(SpringerParser.class);

    protected IdGenerator idGenerator = new IdGenerator();

    /**
     * Springer RelatedObjectType to bwmeta relation type.
     */
    protected static Map<String, String> relationMapping = new HashMap<String, String>();

    static {
        relationMapping.put("CommentaryFrom", "commentary-from");
        relationMapping.put("CommentaryTo", "commentary-to");
        relationMapping.put("ErratumFrom", "erratum-from");
        relationMapping.put("ErratumTo", "erratum-to");
    }

    /**
     * Keyword group heading (lower case, letters only) to what its keywords become.
     */
    protected static Map<String, KeywordGroupMeta> keywordGroupMapping = new HashMap<String, KeywordGroupMeta>();

    static {
        // Keys must already be lower case with every non-letter removed, because chapter headings
        // are normalized that way before lookup. For example, "Key Words and Phrases:" looks up
        // "keywordsandphrases". The MSC, PACS and JEL entries carry a category class and no tag
        // type.
        keywordGroupMapping.put("keywords", new KeywordGroupMeta(null, "keyword", null));
        keywordGroupMapping.put("keyword", new KeywordGroupMeta(null, "keyword", null));
        keywordGroupMapping.put("keywordsphrases", new KeywordGroupMeta(null, "keyword", null));
        keywordGroupMapping.put("keywordsandphrases", new KeywordGroupMeta(null, "keyword", null));
        keywordGroupMapping.put("indexterms", new KeywordGroupMeta(null, "keyword", null));
        keywordGroupMapping.put("schlüsselwörter", new KeywordGroupMeta(YLanguage.German, "keyword", null));
        keywordGroupMapping.put("stichwörter", new KeywordGroupMeta(YLanguage.German, "keyword", null));
        keywordGroupMapping.put("motsclés", new KeywordGroupMeta(YLanguage.French, "keyword", null));
        keywordGroupMapping.put("motsclefs", new KeywordGroupMeta(YLanguage.French, "keyword", null));
        keywordGroupMapping.put("palabrasclave", new KeywordGroupMeta(YLanguage.Spanish, "keyword", null));
        keywordGroupMapping.put("parolechiave", new KeywordGroupMeta(YLanguage.Italian, "keyword", null));
        keywordGroupMapping.put("słowakluczowe", new KeywordGroupMeta(YLanguage.Polish, "keyword", null));
        keywordGroupMapping.put("msc", new KeywordGroupMeta(null, null, "bwmeta1.category-class.MSC"));
        keywordGroupMapping.put("mscclassification", new KeywordGroupMeta(null, null, "bwmeta1.category-class.MSC"));
        keywordGroupMapping.put("mathematicssubjectclassification", new KeywordGroupMeta(null, null, "bwmeta1.category-class.MSC"));
        keywordGroupMapping.put("amssubjectclassification", new KeywordGroupMeta(null, null, "bwmeta1.category-class.MSC"));
        keywordGroupMapping.put("pacs", new KeywordGroupMeta(null, null, "bwmeta1.category-class.PACS"));
        keywordGroupMapping.put("pacsnumbers", new KeywordGroupMeta(null, null, "bwmeta1.category-class.PACS"));
        keywordGroupMapping.put("jel", new KeywordGroupMeta(null, null, "bwmeta1.category-class.JEL"));
        keywordGroupMapping.put("jelclassification", new KeywordGroupMeta(null, null, "bwmeta1.category-class.JEL"));
    }

    /**
     * One builder per thread, without validation and without loading external entities or DTDs.
     */
    protected ThreadLocal<SAXBuilder> saxBuilder = new ThreadLocal<SAXBuilder>() {

        @Override
        protected SAXBuilder initialValue() {
            // The named Xerces class must be on the classpath, and false turns DTD validation off.
            // A SAXBuilder is not meant to be shared between threads, hence one per thread.
            // Reusing the parser lets each thread's builder keep its parser from one document to
            // the next.
            SAXBuilder saxBuilder = new SAXBuilder("org.apache.xerces.parsers.SAXParser", false);
            saxBuilder.setReuseParser(true);
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return saxBuilder;
        }
    };

    protected Document getDocument(Reader reader) throws YaddaException {
        try {
            return saxBuilder.get().build(reader);
        } catch (JDOMException e) {
            throw new YaddaException("Parser exception", e);
        } catch (IOException e) {
            throw new YaddaException("I/O exception", e);
        }
    }

    @Override
    public List<YExportable> parse(InputStream stream, Properties parameters) throws YaddaException {
        // The parser always reads the bytes as UTF-8, whatever encoding the XML declaration names,
        // because it receives characters rather than bytes.
        return parse(new InputStreamReader(stream, Charset.forName("UTF-8")), parameters);
    }

    @Override
    public List<YExportable> parse(String string, Properties parameters) throws YaddaException {
        return parse(new StringReader(string), parameters);
    }

    @Override
    public List<YExportable> parse(Reader reader, Properties parameters) throws YaddaException {
        Document doc = getDocument(reader);
        // The root is handed on as the Publisher element whatever its name.
        return parsePublisher(doc.getRootElement(), parameters);
    }

    /**
     * Turns the Publisher element (the document root) into the elements to export.
     */
    protected abstract List<YExportable> parsePublisher(Element xPublisher, Properties parameters);

    /**
     * A null value adds nothing.
     */
    protected void addNotNullAttribute(AbstractA<?> element, String key, String value) {
        if (value == null) {
            return;
        }
        element.addAttribute(new YAttribute(key, value));
    }

    /**
     * The language named by the element's Language attribute (e.g. "En"), else Undetermined.
     */
    protected YLanguage determineLanguage(Element xElement) {
        if (xElement == null)
            return YLanguage.Undetermined;
        return YLanguage.byCode(xElement.getAttributeValue("Language"), YLanguage.Undetermined);
    }

    /**
     * The text of the element and all its descendants, without the markup; with normalize, runs of
     * white space become one space and the ends are trimmed. Null for a null element.
     */
    protected String plainText(Element xElement, boolean normalize) {
        if (xElement == null)
            return null;
        // getValue joins the text of all descendants in document order. With normalize, "
        // Linear\n   Algebra " becomes "Linear Algebra".
        String text = xElement.getValue();
        if (normalize)
            text = text.replaceAll("\\s+", " ").trim();
        return text;
    }

    /**
     * The canonical name made of a title element, in the element's language; null for a null
     * element.
     */
    protected YName parseTitle(Element xTitle) {
        if (xTitle == null)
            return null;
        return new YName(determineLanguage(xTitle), plainText(xTitle, true), "canonical");
    }

    /**
     * The subtitle name made of a subtitle element; null when there is none or it is blank.
     */
    protected YName parseSubtitles(Element xSubtitle) {
        String text = plainText(xSubtitle, true);
        if (text == null || text.isEmpty())
            return null;
        return new YName(determineLanguage(xSubtitle), text, "subtitle");
    }

    /**
     * The abbreviation name made of an abbreviated title element; null when there is none, it is
     * blank or it equals the title (ignoring case).
     */
    protected YName parseAbbreviatedTitles(Element xAbbreviated, YName title) {
        String text = plainText(xAbbreviated, true);
        if (text == null || text.isEmpty())
            return null;
        if (title != null && text.equalsIgnoreCase(title.getText()))
            return null;
        return new YName(determineLanguage(xAbbreviated), text, "abbreviation");
    }

    /**
     * Adds the subjects of a subject group as two tag lists: "subject-primary" for the subjects
     * of Type "Primary", "subject-secondary" for the others. Empty lists are not added.
     */
    protected void addParsedSubjectGroup(YElement element, Element xSubjectGroup, String subjectName) {
        if (xSubjectGroup == null)
            return;
        YTagList primarySubjects = new YTagList(YLanguage.Undetermined, "subject-primary");
        YTagList secondarySubjects = new YTagList(YLanguage.Undetermined, "subject-secondary");
        for (Element xSubject : xSubjectGroup.getChildren(subjectName)) {
            // The match on "Primary" is case-sensitive. Any other Type, or no Type at all, makes
            // the subject secondary.
            if ("Primary".equals(xSubject.getAttributeValue("Type")))
                primarySubjects.addValue(plainText(xSubject, true));
            else
                secondarySubjects.addValue(plainText(xSubject, true));
        }
        // A group with no subjects of one kind adds no empty list for that kind.
        if (!primarySubjects.getValues().isEmpty())
            element.addTagList(primarySubjects);
        if (!secondarySubjects.getValues().isEmpty())
            element.addTagList(secondarySubjects);
    }

    /**
     * Copies a copyright element (CopyrightHolderName, CopyrightYear) into attributes.
     */
    protected void addCopyrightElement(Element xCopyright, YElement element) {
        if (xCopyright == null)
            return;
        // Each holder name becomes a separate attribute, so several holders give several
        // attributes.
        for (Element xHolder : xCopyright.getChildren("CopyrightHolderName"))
            addNotNullAttribute(element, "springer.copyright-holder", plainText(xHolder, true));
        addNotNullAttribute(element, "springer.copyright-year", xCopyright.getChildTextTrim("CopyrightYear"));
    }

    /**
     * Adds the authors and editors of an author (or editor) group as contributors, in document
     * order, with their affiliation references, and the group's affiliations.
     */
    protected void parseAuthorsOrEditors(Element xGroup, YElement element) {
        if (xGroup == null)
            return;
        // Children other than Author, Editor and InstitutionalAuthor, such as Affiliation, are
        // skipped here. Affiliations are read after the people.
        for (Element xPerson : xGroup.getChildren()) {
            String tag = xPerson.getName();
            YContributor contributor;
            if ("Author".equals(tag) || "Editor".equals(tag)) {
                contributor = new YContributor("Author".equals(tag) ? "author" : "editor", false);
                Element xName = xPerson.getChild(tag + "Name");
                // A person without its AuthorName or EditorName element is dropped entirely,
                // including its affiliation references.
                if (xName == null)
                    continue;
                StringBuilder forenames = new StringBuilder();
                for (Element xGiven : xName.getChildren("GivenName")) {
                    if (forenames.length() > 0)
                        forenames.append(' ');
                    forenames.append(plainText(xGiven, true));
                }
                StringBuilder surname = new StringBuilder();
                // Particles and family names are joined in document order, so Particle "van"
                // before FamilyName "Dijk" gives "van Dijk".
                for (Element xPart : xName.getChildren()) {
                    if ("Particle".equals(xPart.getName()) || "FamilyName".equals(xPart.getName())) {
                        if (surname.length() > 0)
                            surname.append(' ');
                        surname.append(plainText(xPart, true));
                    }
                }
                // With forenames "Jan Piotr" and surname "van Dijk" this gives "Jan Piotr van
                // Dijk". The trim removes the joining space when either side is empty.
                String canonical = (forenames + " " + surname).trim();
                contributor.addName(new YName(YLanguage.NoLinguisticContent, canonical, "canonical"));
                if (forenames.length() > 0)
                    contributor.addName(new YName(YLanguage.NoLinguisticContent, forenames.toString(), "forenames"));
                if (surname.length() > 0)
                    contributor.addName(new YName(YLanguage.NoLinguisticContent, surname.toString(), "surname"));
                Element xContact = xPerson.getChild("Contact");
                if (xContact != null)
                    addNotNullAttribute(contributor, "contact-email", xContact.getChildTextTrim("Email"));
            } else if ("InstitutionalAuthor".equals(tag)) {
                contributor = new YContributor("author", true);
                contributor.addName(new YName(YLanguage.Undetermined,
                        plainText(xPerson.getChild("InstitutionalAuthorName"), true), "canonical"));
            } else {
                continue;
            }
            // References are separated by white space, so " aff1  aff2" gives aff1 and aff2.
            // Without the trim, a leading space would yield an empty first token. An empty
            // attribute still splits into one empty token, hence the isEmpty check.
            String refs = xPerson.getAttributeValue("AffiliationIDS");
            if (refs != null) {
                for (String ref : refs.trim().split("\\s+")) {
                    if (!ref.isEmpty())
                        contributor.addAffiliationRef(ref);
                }
            }
            element.addContributor(contributor);
        }
        for (Element xAffiliation : xGroup.getChildren("Affiliation")) {
            StringBuilder text = new StringBuilder();
            for (Element xPart : xAffiliation.getChildren()) {
                String part = plainText(xPart, true);
                // An address contributes its own parts joined with ", " instead of its
                // run-together text. Division "Dept. of Mathematics", name "University" and
                // address {City "Warsaw", Country "Poland"} give "Dept. of Mathematics,
                // University, Warsaw, Poland".
                if ("OrgAddress".equals(xPart.getName())) {
                    StringBuilder address = new StringBuilder();
                    for (Element xAddressPart : xPart.getChildren()) {
                        if (address.length() > 0)
                            address.append(", ");
                        address.append(plainText(xAddressPart, true));
                    }
                    part = address.toString();
                }
                // Empty parts are left out, so they leave no stray separators.
                if (part.isEmpty())
                    continue;
                if (text.length() > 0)
                    text.append(", ");
                text.append(part);
            }
            // Every Affiliation element yields one affiliation, even when its text is empty. The
            // ID is copied as it stands and may be null; it is what the contributors' references
            // name.
            element.addAffiliation(new YAffiliation().setId(xAffiliation.getAttributeValue("ID")).setText(text.toString()));
        }
    }

    /**
     * Adds each Abstract of the header as an "abstract" description in its language; the heading
     * is left out.
     */
    protected void parseAbstract(Element xHeader, YElement element) {
        for (Element xAbstract : xHeader.getChildren("Abstract")) {
            StringBuilder text = new StringBuilder();
            for (Element xPart : xAbstract.getChildren()) {
                // The heading is left out, and the remaining parts (usually paragraphs) are joined
                // with line breaks.
                if ("Heading".equals(xPart.getName()))
                    continue;
                if (text.length() > 0)
                    text.append('\n');
                text.append(plainText(xPart, true));
            }
            // An abstract holding only a heading adds no description.
            if (text.length() > 0)
                element.addDescription(new YDescription(determineLanguage(xAbstract), text.toString(), "abstract"));
        }
    }

    /**
     * Builds the year level of an issue from its cover date (else its print, else its online
     * date), adds it to the result unless it is there already, and adds it as an ancestor to the
     * volume and the issue.
     *
     * @return the year element, or null when the issue has no dated year
     */
    protected YElement updateYear(List<YExportable> result, YElement publisher, YElement journal, YElement volume, YElement issue, Properties parameters) {
        String yearText = null;
        // The date types are the outer loop, so a cover date wins over a printed or online date
        // whatever order the dates are stored in.
        for (String type : new String[] { "cover", "printed", "online" }) {
            for (YDate date : issue.getDates()) {
                // Once a year is found it is kept. Dates with a missing or blank year are ignored.
                if (yearText == null && type.equals(date.getType()) && date.getYear() != null && !date.getYear().trim().isEmpty())
                    yearText = date.getYear().trim();
            }
        }
        if (yearText == null)
            return null;

        YElement year = new YElement();
        year.addName(new YName(YLanguage.NoLinguisticContent, yearText, "canonical"));
        YStructure structure = new YStructure();
        structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
        YCurrent current = new YCurrent();
        current.setLevel("bwmeta1.level.hierarchy_Journal_Year");
        structure.setCurrent(current);
        if (publisher != null)
            structure.addAncestor(ancestor("bwmeta1.level.hierarchy_Journal_Publisher", publisher));
        if (journal != null)
            structure.addAncestor(ancestor("bwmeta1.level.hierarchy_Journal_Journal", journal));
        year.addStructure(structure);
        // The id is set after the name and structure are in place. It must be set before the year
        // is used as an ancestor below, because an ancestor takes its identity from the element's
        // id.
        year.setId("bwmeta1.element.springer-" + idGenerator.generateIdSuffix((AbstractNDA<?>) publisher, (AbstractNDA<?>) journal, (AbstractNDA<?>) year));

        boolean present = false;
        // Several issues of one year give the same id, so the year is added to the result only
        // once. A new year goes to the front of the result.
        for (YExportable e : result)
            present |= year.getId().equals(e.getId());
        if (!present)
            result.add(0, year);

        for (YElement below : new YElement[] { volume, issue }) {
            YStructure s = below == null ? null : below.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
            // A structure that already has a year ancestor is left alone, so calling this for each
            // issue adds at most one year ancestor per element.
            if (s == null || s.getAncestor("bwmeta1.level.hierarchy_Journal_Year") != null)
                continue;
            YAncestor journalAncestor = s.getAncestor("bwmeta1.level.hierarchy_Journal_Journal");
            // The year goes right after the journal ancestor, or first when there is none. For
            // example, [publisher, journal, issue-level ancestors] becomes [publisher, journal,
            // year, ...].
            int at = journalAncestor == null ? 0 : s.getAncestors().indexOf(journalAncestor) + 1;
            s.getAncestors().add(at, ancestor("bwmeta1.level.hierarchy_Journal_Year", year));
        }
        return year;
    }

    /**
     * An ancestor of the given level pointing at the element, with its default name.
     */
    protected YAncestor ancestor(String level, YElement element) {
        YAncestor a = new YAncestor();
        a.setLevel(level);
        a.setIdentity(element.getId());
        // The identity is the element's id, so the element must have its id before this is called.
        a.addName(element.getDefaultName());
        return a;
    }
}
