/*
 * Reads one article XML file with dom4j and maps it into a VirlibElement holding journal data,
 * pages, dates, title, abstract, authors, keywords, full text, file locations, identifiers, PACS
 * numbers and references. The parse method walks fixed child paths below the Article root. It
 * throws a RuntimeException on a read error, a wrong root, a file name with no dot, or a blank
 * required journal or page field, and it leaves optional parts out when they are empty. The
 * private addAttribute attaches key/value attributes to contributors and affiliations. The private
 * parseDate turns a date node into an ElementDate, using the shared MonthParser for months that
 * are not numbers.
 */
package pl.edu.sybeto.yadda.imports.virlib;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import pl.edu.sybeto.yadda.imports.bwnjournal.BwnjournalIdGenerator;
import pl.edu.sybeto.yadda.tools.textcat.LanguageIdentifierBean;
import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.repo.model.Affiliation;
import pl.edu.sybeto.yadda.repo.model.AttributableObject;
import pl.edu.sybeto.yadda.repo.model.Attribute;
import pl.edu.sybeto.yadda.repo.model.Cite;
import pl.edu.sybeto.yadda.repo.model.Content;
import pl.edu.sybeto.yadda.repo.model.Contributor;
import pl.edu.sybeto.yadda.repo.model.ElementDate;
import pl.edu.sybeto.yadda.repo.model.Identifier;
import pl.edu.sybeto.yadda.repo.model.Location;
import pl.edu.sybeto.yadda.repo.model.Reference;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;

/**
 * Virlib parser.
 *
 */
public class VirlibParser {

    /** Class logger. */
    private static final Logger log = LoggerFactory.getLogger(VirlibParser.class);
    
    /** Month parser used to parse non-numeric month names. */
    private MonthParser mp = new MonthParser();
    
    /** Language identifier. */
    private LanguageIdentifierBean langIdentifier;
    
    
    /**
     * Creates new instance of the parser.
     */
    public VirlibParser() {
        try {
            // Any failure here is logged and swallowed, so a parser is always created;
            // langIdentifier is then null and is still used later when an article has an abstract.
            this.langIdentifier = new LanguageIdentifierBean();
        } catch (Exception e) {
            log.error("Exception while initializing language identifier", e);
            this.langIdentifier = null;
        }
    }

    
    /**
     * Parses single article.
     * @param f XML file with a single article.
     * @return Parsed article.
     */
    public VirlibElement parse(File f) {
        
        SAXReader r = new SAXReader();
        Element rootElement;
        try {
            // External general and parameter entities and the external DTD are switched off before
            // reading, so only the given file's own content is parsed.
            r.setFeature("http://xml.org/sax/features/external-general-entities", false);
            r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            r.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // setFeature can throw SAXException and read can throw DocumentException; both are
            // wrapped in a RuntimeException below.
            rootElement = r.read(f).getRootElement();
        } catch (DocumentException e) {
            throw new RuntimeException("Parse error", e);
        } catch (SAXException e) {
            throw new RuntimeException("Parse error", e);
        }
        // Every later path is relative to this root, so any other root element is rejected before
        // anything is built.
        if (!rootElement.getName().equals("Article")) {
            throw new RuntimeException("Article expected");
        }
        
        VirlibElement e = new VirlibElement();
        
        // valueOf returns an empty string for an absent element; lang is then set to null, so the
        // title and keywords are stored without a language.
        String lang = rootElement.valueOf("Language");
        if (lang.length() != 0) {
            e.setLangs(lang);
        } else  {
            lang = null;
        }
        
        // The ext id comes from the file name without its last extension, e.g. "a12.b.xml" gives
        // "a12.b", which is passed to BwnjournalIdGenerator.
        String articleId = f.getName();
        int i = articleId.lastIndexOf('.');
        if (i == -1) {
            throw new RuntimeException("File has no dot in its name");
        }
        articleId = articleId.substring(0, i);
        e.setExtId(BwnjournalIdGenerator.getArticleId(articleId));
        
        // The Journal element must exist, because the valueOf calls that follow are made on this
        // node.
        Node j = rootElement.selectSingleNode("Journal");
        
        // The required fields are checked in this order, and the first blank one stops parsing
        // with the file path in the message.
        String text = j.valueOf("PublisherName");
        if (Utils.blankStr(text)) {
            throw new RuntimeException("Publisher name missing (file: " + f.getAbsolutePath() + ")");
        }
        e.setJournalPublisherName(text);
        
        text = j.valueOf("JournalTitle");
        if (Utils.blankStr(text)) {
            throw new RuntimeException("Journal title missing (file: " + f.getAbsolutePath() + ")");
        }
        e.setJournalTitle(text);
        
        text = j.valueOf("Issn");
        if (Utils.blankStr(text)) {
            throw new RuntimeException("Journal ISSN missing (file: " + f.getAbsolutePath() + ")");
        }
        e.setJournalIssn(text);
        
        text = j.valueOf("PubDate/Year");
        if (Utils.blankStr(text)) {
            throw new RuntimeException("Article publication year missing (file: " + f.getAbsolutePath() + ")");
        }
        e.setJournalYear(text);
        
        text = j.valueOf("Volume");
        if (Utils.blankStr(text)) {
            throw new RuntimeException("Volume missing (file: " + f.getAbsolutePath() + ")");
        }
        e.setJournalVolume(text);
        
        text = j.valueOf("Issue");
        if (Utils.blankStr(text)) {
            throw new RuntimeException("Issue missing (file: " + f.getAbsolutePath() + ")");
        }
        e.setJournalIssue(text);
        
        // FirstPage and LastPage are read from Article itself, not from Journal.
        text = rootElement.valueOf("FirstPage");
        if (Utils.blankStr(text)) {
            throw new RuntimeException("FirstPage missing (file: " + f.getAbsolutePath() + ")");
        }
        e.setFirstPage(text);
        
        text = rootElement.valueOf("LastPage");
        if (Utils.blankStr(text)) {
            throw new RuntimeException("LastPage missing (file: " + f.getAbsolutePath() + ")");
        }
        e.setLastPage(text);
        
        // parseDate returns null when the year, month or day is unusable, and then no date is
        // added.
        ElementDate ed = parseDate(j.selectSingleNode("PubDate"));
        if (ed != null) {
            e.addDate(ed);
        }
        
        String title = rootElement.valueOf("ArticleTitle");
        // A missing title becomes an empty default name; otherwise it is trimmed.
        String name = Utils.emptyStr(title) ? "" : title.trim();
        
        ElementBuilder.setDefaultName(e, name, lang);
        
        String abs = rootElement.valueOf("Abstract");
        if (!Utils.emptyStr(abs)) {
            
            // The abstract's language is detected from its own text, not taken from the Language
            // element.
            ElementBuilder.setDefaultDescription(e, abs, langIdentifier.classify(abs));
            
        }
        
        for (Object o : rootElement.selectNodes("AuthorList/Author")) {
            
            Node n = (Node)o;
            
            Contributor c = new Contributor();
            
            c.setRole("author");
            
            String aff = n.valueOf("Affiliation");
            if (aff.length() != 0) {
                Affiliation affiliation = new Affiliation();
                addAttribute(affiliation, "text", aff);
                c.addAffiliation(affiliation);
            }
            
            // Name parts are joined in the order first, middle, last, suffix; e.g. "John", "Q",
            // "Smith", "Jr" give the title "John Q Smith Jr". Only the first name and the surname
            // also become attributes.
            List<String> l = new ArrayList<String>();

            String fn = n.valueOf("FirstName");
            if (fn.length() != 0) {
                
                addAttribute(c, "person.firstname", fn);
                l.add(fn);
                
            }
            
            String mn = n.valueOf("MiddleName");
            if (mn.length() != 0) {
                l.add(mn);
            }
            
            String ln = n.valueOf("LastName");
            if (ln.length() != 0) {
                
                addAttribute(c, "person.surname", ln);
                l.add(ln);
                
            }
            
            String s = n.valueOf("Suffix");
            if (s.length() != 0) {
                l.add(s);
            }
            
            c.setTitle(StringUtils.join(l, ' '));
            
            String email = n.valueOf("Email");
            if (email.length() != 0) {
                addAttribute(c, "contact.email", email);
            }
            
            e.addContributor(c);
            
        }
        
        // Keywords is preferred, and Keyword is read only when Keywords is empty.
        String kws = rootElement.valueOf("Keywords");
        if (Utils.emptyStr(kws)) {
            kws = rootElement.valueOf("Keyword");
        }

        if (!Utils.emptyStr(kws)) {
            
            // StringUtils.split treats each comma and each space as a separator and drops empty
            // tokens, so "quantum dots, laser" gives three keywords: "quantum", "dots" and
            // "laser".
            String[] keywords = StringUtils.split(kws.trim(), ", ");
            for (String kw : keywords) {
                ElementBuilder.addKeyword(e, kw, lang);
            }
            
        }
        
        String fulltext = rootElement.valueOf("Text");
        // The full text is stored even when it is empty.
        e.setText(fulltext);
        
        for (Object o : rootElement.selectNodes("ICM-FileSet/ICM-File")) {
            
            Node n = (Node)o;
            // Entries whose URL is blank after trimming are skipped. The size is copied as text,
            // and a format type is set only for a case-insensitive "PDF".
            String url = n.valueOf("ICM-Url").trim();
            if (url.length() != 0) {
                Content c = new Content();
                Location l = new Location();
                l.setLocalisationAddress(url);
                l.setLocalisationRemote(true);
                l.setLocalisationType("URL");
                l.setFormatSize(n.valueOf("ICM-Size"));
                String type = n.valueOf("ICM-Type");
                if (type.equalsIgnoreCase("PDF")) {
                    l.setFormatType("application/pdf");
                }
                c.addLocation(l);
                e.addContent(c);
            }
            
            
        }
        
        for (Object o : rootElement.selectNodes("ArticleIdList/ArticleId")) {
            
            Node n = (Node)o;
            
            String type = n.valueOf("@IdType");
            
            String idclass = null;
            
            // Only the doi and pii id types, matched case-insensitively, are mapped; other types
            // are dropped.
            if (type.equalsIgnoreCase("doi")) {
                idclass = "bwmeta1.id-class.DOI";
            } else if (type.equalsIgnoreCase("pii")) {
                idclass = "bwmeta1.id-class.PII_ELSEVIER";
            }
            
            if (idclass != null) {
                Identifier id = new Identifier();
                id.setIdClassExtId(idclass);
                id.setIdentifier(n.getStringValue());
                e.addIdentifier(id);
            }
            
        }
        
        String pacs = rootElement.valueOf("Pacsnumbers");
        if (!Utils.blankStr(pacs)) {
            
            // PACS numbers are split with the same comma-or-space rule as keywords.
            String[] pacsNumbers = StringUtils.split(pacs.trim(), ", ");
            for (String pacsNumber : pacsNumbers) {

                ElementBuilder.addPacsNumber(e, pacsNumber);
                
            }
            
        }
        
        for (Object o : rootElement.selectNodes("References/Ref")) {
            
            Node n = (Node)o;
            
            text = n.valueOf("RefText");
            // A reference is created only when RefText is non-empty; RefUrl is optional.
            if (text.length() != 0) {
                
                Reference ref = new Reference();
                Cite cite = new Cite();
                
                cite.setText(text);
                
                String url = n.valueOf("RefUrl");
                if (url.length() > 0) {
                    cite.setUrl(url);
                }
                
                ref.setCite(cite);
                
                e.addReference(ref);

            }
            
        }
        
        // History dates are added after the journal publication date and follow the same null
        // rule.
        for (Object o : rootElement.selectNodes("History/PubDate")) {
            ed = parseDate((Node)o);
            if (ed != null) {
                e.addDate(ed);
            }
        }
        
        return e;
        
    }
    
    
    /**
     * Adds attribute to attributable object.
     * @param attributable The attributable object.
     * @param key Attribute key.
     * @param value Attribute value.
     */
    private void addAttribute(AttributableObject attributable, String key, String value) {
        
        // The new attribute is added to the object's current attribute set, and that set is then
        // stored back on the object.
        Set<Attribute> attrs = attributable.getAttributeSet();
        Attribute attribute = new Attribute();
        attribute.setKey(key);
        attribute.setValue(value);
        attrs.add(attribute);
        attributable.setAttributeSet(attrs);
        
    }
    
    
    /**
     * Parses XML date element.
     * @param n XML date element.
     * @return The date or null if date info is missing or invalid.
     */
    private ElementDate parseDate(Node n) {
        
        ElementDate ed = new ElementDate();
        
        // The status is taken from PubStatus, then Status, then status, and defaults to
        // "published" when all three are empty.
        String s = n.valueOf("@PubStatus");
        if (s.length() == 0) {
            s = n.valueOf("@Status");
        }
        if (s.length() == 0) {
            s = n.valueOf("@status");
        }
        if (s.length() == 0) {
            s = "published";
        }
        
        ed.setType(s);

        // numberValueOf gives NaN, not null, for a missing or non-numeric value.
        Number yn = n.numberValueOf("Year");
        // A missing or non-numeric year makes the whole date invalid.
        if (Double.isNaN(yn.doubleValue())) {
            return null;
        }
        int y = yn.intValue();
        
        int m;
        Number mn = n.numberValueOf("Month");
        if (!Double.isNaN(mn.doubleValue())) {
            // A numeric month 1–12 is shifted to Calendar's zero-based month, e.g. 3 gives 2
            // (March); a numeric 0 gives -1 and the date is rejected. Month names go to
            // MonthParser, and a negative result from it also rejects the date.
            m = mn.intValue() - 1;
        } else {
            m = mp.getMonth(n.valueOf("Month"));
        }
        if (m < 0) {
            return null;
        }
        
        Number dn = n.numberValueOf("Day");
        if (Double.isNaN(dn.doubleValue())) {
            return null;
        }
        // intValue truncates a fraction, e.g. a day of 2.7 becomes 2.
        int d = dn.intValue();
        
        // GregorianCalendar is lenient by default, so out-of-range values roll over; e.g. month 13
        // gives m = 12, which becomes January of the next year.
        ed.setDate(new GregorianCalendar(y, m, d).getTime());
        
        return ed;
        
    }
    
}
