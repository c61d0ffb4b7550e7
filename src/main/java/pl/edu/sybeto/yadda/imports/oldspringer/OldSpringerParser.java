/*
 * Turns one old Springer article XML document into an XArticle tree in a single pass. parse builds
 * the JDOM document, checks the root and fills the article's own fields and lists, handing the
 * issue and each author group to parseIssue and parseAuthorGroup. All element reading goes through
 * the helpers text, number, addTexts and date, so absent or empty children become null fields
 * while repeated children become list entries in document order. The parser keeps no fields, so
 * one instance can parse many files one after another, and every failure surfaces as an exception
 * rather than a partial article.
 */
package pl.edu.sybeto.yadda.imports.oldspringer;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import pl.edu.sybeto.yadda.desklight.model.CustomDate;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XAbstract;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XAddress;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XAffiliation;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XArticle;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XAuthor;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XAuthorGroup;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XConference;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XHistoryEntry;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XIssue;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XKeywordGroup;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XTitle;

/**
 * Reads one old Springer article file (root {@code Article}) into an {@link XArticle}. Element
 * names are the model's property names with a capital letter; a list property repeats the
 * singular name. The README gives the whole layout. Dates in the form yyyy[-MM[-dd]] are parsed;
 * any other date text is kept free-form, without a parsed date.
 */
public class OldSpringerParser {

    /**
     * @param stream the article XML; it is read to its end
     * @return the article
     * @throws JDOMException when the input is no well-formed XML
     * @throws IOException when the input cannot be read
     * @throws IllegalArgumentException when the root is not {@code Article}
     */
    public XArticle parse(InputStream stream) throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        // These three features turn off external general entities, external parameter entities and
        // the loading of an external DTD, so building the document reads only the given stream and
        // opens no other resource a DOCTYPE names.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = builder.build(stream);
        Element root = doc.getRootElement();
        // Checked before any field is read, so a file of another kind fails at once instead of
        // yielding an article whose fields are all null.
        if (!"Article".equals(root.getName())) {
            throw new IllegalArgumentException("Not an old Springer article: root " + root.getName());
        }

        XArticle article = new XArticle();
        article.setId(text(root, "Id"));
        article.setType(text(root, "Type"));
        article.setFirstPage(text(root, "FirstPage"));
        article.setLastPage(text(root, "LastPage"));
        // number throws NumberFormatException on text that is not an integer, such as 12a, which
        // aborts the whole parse; an absent or empty count stays null.
        article.setFigureCount(number(root, "FigureCount"));
        article.setPageCount(number(root, "PageCount"));
        article.setReferenceCount(number(root, "ReferenceCount"));
        article.setTableCount(number(root, "TableCount"));
        article.setWordCount(number(root, "WordCount"));
        article.setCopyrightNote(text(root, "CopyrightNote"));
        // getChild returns null when there is no Issue child, and parseIssue then throws, so Issue
        // is the one child every article must have.
        article.setIssue(parseIssue(root.getChild("Issue")));

        for (Element e : root.getChildren("Title")) {
            XTitle title = new XTitle();
            // Only a Purpose attribute equal to Alternative in any letter case gives ALTERNATIVE;
            // a missing attribute or any other value, e.g. Main, gives NORMAL.
            title.setPurpose("Alternative".equalsIgnoreCase(e.getAttributeValue("Purpose"))
                    ? XTitle.Purpose.ALTERNATIVE : XTitle.Purpose.NORMAL);
            title.setLanguage(e.getAttributeValue("Language"));
            title.setMainTitle(text(e, "MainTitle"));
            title.setSubtitle(text(e, "Subtitle"));
            article.getTitles().add(title);
        }
        for (Element e : root.getChildren("HistoryEntry")) {
            XHistoryEntry entry = new XHistoryEntry();
            String type = e.getAttributeValue("Type");
            // CUSTOM is the default, and the loop replaces it with the constant whose name matches
            // the attribute ignoring case: Type="received" gives RECEIVED, while Type="Published"
            // or no attribute stays CUSTOM.
            entry.setType(XHistoryEntry.Type.CUSTOM);
            for (XHistoryEntry.Type t : XHistoryEntry.Type.values()) {
                if (t.name().equalsIgnoreCase(type)) {
                    entry.setType(t);
                }
            }
            // The description is kept whatever the type, so a RECEIVED entry can carry one as
            // well.
            entry.setCustomDescription(e.getAttributeValue("Description"));
            // The date is the entry element's own trimmed text, not the text of a child element.
            entry.setDate(date(e.getTextTrim()));
            article.getHistory().add(entry);
        }
        for (Element e : root.getChildren("AuthorGroup")) {
            article.getAuthorGroups().add(parseAuthorGroup(e));
        }
        for (Element e : root.getChildren("Abstract")) {
            XAbstract abs = new XAbstract();
            abs.setLanguage(e.getAttributeValue("Language"));
            addTexts(e, "Part", abs.getParts());
            article.getAbstracts().add(abs);
        }
        for (Element e : root.getChildren("Conference")) {
            XConference conference = new XConference();
            conference.setName(text(e, "Name"));
            conference.setNumber(text(e, "Number"));
            conference.setFrom(date(text(e, "From")));
            conference.setTo(date(text(e, "To")));
            conference.setPlace(text(e, "Place"));
            addTexts(e, "Sponsor", conference.getSponsor());
            article.getConferences().add(conference);
        }
        for (Element e : root.getChildren("KeywordGroup")) {
            XKeywordGroup group = new XKeywordGroup();
            group.setKeywordClass(e.getAttributeValue("Class"));
            group.setKeywordLanguage(e.getAttributeValue("Language"));
            addTexts(e, "Keyword", group.getKeywords());
            article.getKeywordGroups().add(group);
        }
        // These flat lists come from direct children of the root; the Sponsor children here are
        // the article's sponsors, separate from the Sponsor children inside each Conference.
        addTexts(root, "Category", article.getCategories());
        addTexts(root, "Grant", article.getGrants());
        addTexts(root, "Dedication", article.getDedications());
        addTexts(root, "Presentation", article.getPrsentations());
        addTexts(root, "Sponsor", article.getSponsors());
        return article;
    }

    /**
     * Publisher, Journal and Series are each optional and read only from the first child of that
     * name; when one is absent its issue field stays null.
     */
    protected XIssue parseIssue(Element e) {
        if (e == null) {
            throw new IllegalArgumentException("Article without Issue");
        }
        XIssue issue = new XIssue();
        issue.setId(text(e, "Id"));
        issue.setVolumeId(text(e, "VolumeId"));
        issue.setDoi(text(e, "Doi"));
        issue.setType(text(e, "Type"));
        issue.setPrintCoverDate(date(text(e, "PrintCoverDate")));
        issue.setOnlineCoverDate(date(text(e, "OnlineCoverDate")));

        Element p = e.getChild("Publisher");
        if (p != null) {
            XIssue.Publisher publisher = new XIssue.Publisher();
            publisher.setName(text(p, "Name"));
            addTexts(p, "Location", publisher.getLocations());
            issue.setPublishers(publisher);
        }
        Element j = e.getChild("Journal");
        if (j != null) {
            // parseSeries returns the same Journal it was given, so the journal-only ISSN and
            // CODEN can be set on it afterwards.
            XIssue.Journal journal = parseSeries(j, new XIssue.Journal());
            journal.setIssn(text(j, "Issn"));
            journal.setCoden(text(j, "Coden"));
            issue.setJournal(journal);
        }
        Element s = e.getChild("Series");
        if (s != null) {
            issue.setSeries(parseSeries(s, new XIssue.Series()));
        }
        return issue;
    }

    /** Fills the parts a journal and a series share. */
    protected <T extends XIssue.Series> T parseSeries(Element e, T series) {
        series.setId(text(e, "Id"));
        series.setTitle(text(e, "Title"));
        series.setSubtitle(text(e, "Subtitle"));
        series.setAlternativeTitle(text(e, "AlternativeTitle"));
        series.setAbbreviation(text(e, "Abbreviation"));
        return series;
    }

    protected XAuthorGroup parseAuthorGroup(Element e) {
        XAuthorGroup group = new XAuthorGroup();
        for (Element a : e.getChildren("Author")) {
            XAuthor author = new XAuthor();
            addTexts(a, "Degree", author.getDegrees());
            addTexts(a, "Firstname", author.getFirstnames());
            addTexts(a, "Surname", author.getSurnames());
            addTexts(a, "Other", author.getOther());
            addTexts(a, "Role", author.getRoles());
            author.setText(text(a, "Text"));
            // Authors point at affiliations through this attribute, which matches the affiliation
            // map keys filled below.
            author.setOrganizationRef(a.getAttributeValue("OrganizationRef"));
            group.getAuthors().add(author);
        }
        for (Element a : e.getChildren("Affiliation")) {
            XAffiliation affiliation = new XAffiliation();
            affiliation.setOrganizationRef(a.getAttributeValue("OrganizationRef"));
            affiliation.setDivisionRef(a.getAttributeValue("DivisionRef"));
            affiliation.setOrganizationName(text(a, "OrganizationName"));
            affiliation.setOrganizationDivision(text(a, "OrganizationDivision"));
            String address = text(a, "OrganizationAddress");
            if (address != null) {
                XAddress xAddress = new XAddress();
                xAddress.setCustomAddress(address);
                affiliation.setOrganizationAddress(xAddress);
            }
            // Affiliations are keyed by their OrganizationRef attribute: a second affiliation with
            // the same ref replaces the first, and one without the attribute is stored under the
            // null key.
            group.getAffiliations().put(affiliation.getOrganizationRef(), affiliation);
        }
        return group;
    }

    /**
     * @return the trimmed text of the first child of that name, or null when there is none or it
     *         is empty
     */
    protected String text(Element parent, String name) {
        // getChildTextTrim gives null when no child of that name exists; a child holding only
        // whitespace trims to an empty string and is turned into null too.
        String text = parent.getChildTextTrim(name);
        return text == null || text.length() == 0 ? null : text;
    }

    protected Integer number(Element parent, String name) {
        String text = text(parent, name);
        // The text is already trimmed, so <PageCount> 12 </PageCount> gives 12.
        return text == null ? null : Integer.valueOf(text);
    }

    /**
     * Unlike text, no child is skipped: an empty element adds an empty string, so list entries
     * match the child elements one to one. The target is the model's own list, filled in place.
     */
    protected void addTexts(Element parent, String name, List<String> to) {
        for (Element e : parent.getChildren(name)) {
            to.add(e.getTextTrim());
        }
    }

    protected CustomDate date(String text) {
        // Absent or empty date text gives null rather than a CustomDate.
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return CustomDate.tryParseDate(text);
        } catch (ParseException e) {
            return new CustomDate(text);
        }
    }
}
