package pl.edu.sybeto.yadda.repo.model.builder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.repo.model.Cite;
import pl.edu.sybeto.yadda.repo.model.Contributor;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.ElementDate;
import pl.edu.sybeto.yadda.repo.model.ElementLevel;
import pl.edu.sybeto.yadda.repo.model.Identifier;
import pl.edu.sybeto.yadda.repo.model.Keyword;
import pl.edu.sybeto.yadda.repo.model.Note;
import pl.edu.sybeto.yadda.repo.model.Reference;
import pl.edu.sybeto.yadda.repo.model.Relation;

/**
 * Fills an element. Instance methods return the builder so calls can chain; the static methods
 * do the same on a given element.
 */
public class ElementBuilder {

    /** Attribute key under which PACS numbers are kept. */
    public static final String ATTR_PACS = "pacs.numbers";

    /**
     * Protected, so subclasses fill the same element directly.
     */
    protected Element element;

    public ElementBuilder(Element element) {
        this.element = element;
    }

    public Element build() {
        return element;
    }

    public ElementBuilder setExtId(String extId) {
        element.setExtId(extId);
        return this;
    }

    public ElementBuilder setLangs(List<String> langs) {
        element.setLangs(langs);
        return this;
    }

    public ElementBuilder addLevel(String levelExtId, String parentExtId) {
        addLevel(element, levelExtId, parentExtId);
        return this;
    }

    public ElementBuilder addName(String text, String lang) {
        DescriptableBuilder.addName(element, text, lang);
        return this;
    }

    public ElementBuilder setDefaultName(String text, String lang) {
        setDefaultName(element, text, lang);
        return this;
    }

    public ElementBuilder addDescription(String text, String lang) {
        addDescription(element, text, lang);
        return this;
    }

    public ElementBuilder setDefaultDescription(String text, String lang) {
        setDefaultDescription(element, text, lang);
        return this;
    }

    public ElementBuilder addAttribute(String key, String value) {
        addAttribute(element, key, value);
        return this;
    }

    public ElementBuilder addContributor(Contributor contributor) {
        element.addContributor(contributor);
        return this;
    }

    /**
     * Adds a date of the given type written as value, e.g. ("2005", "yyyy", "published"). The
     * parsed date is kept too when value matches the format. A blank value adds nothing.
     */
    public ElementBuilder addDate(String value, String format, String type) {
        if (Utils.blankStr(value)) {
            return this;
        }
        ElementDate date = new ElementDate();
        date.setType(type);
        // The stored text is trimmed, and the same trimmed text is what gets parsed.
        date.setText(value.trim());
        try {
            // A new format is made on every call, since SimpleDateFormat is not thread-safe. An
            // invalid pattern throws IllegalArgumentException and a null one NullPointerException;
            // neither is caught.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // With leniency off, "2005-13-01" as "yyyy-MM-dd" fails instead of rolling over into
            // the next year.
            sdf.setLenient(false);
            // parse(String) needs only a leading match, so "2005abc" with "yyyy" still yields a
            // date.
            date.setDate(sdf.parse(value.trim()));
        } catch (ParseException e) {
            // the text alone is kept
        }
        // The date is added whether or not it parsed.
        element.addDate(date);
        return this;
    }

    public ElementBuilder addNote(String lang, String text) {
        // Language comes first here, matching Note's constructor.
        element.addNote(new Note(lang, text));
        return this;
    }

    public ElementBuilder addIdentifier(String idClassExtId, String value) {
        element.addIdentifier(new Identifier(idClassExtId, value));
        return this;
    }

    /**
     * Adds a relation of the given type (e.g. "continuated-by") to the element with the given id.
     */
    public ElementBuilder addRelation(String type, String extId) {
        element.addRelation(new Relation(type, extId));
        return this;
    }

    public ElementBuilder addKeyword(String text, String lang) {
        addKeyword(element, text, lang);
        return this;
    }

    /**
     * Adds a reference citing the given text at the given index of the reference list.
     */
    public ElementBuilder addCite(String text, String index) {
        // The url and the cited element id are left null.
        Cite cite = new Cite();
        cite.setText(text);
        cite.setIndex(index);
        Reference reference = new Reference();
        reference.setCite(cite);
        // Every call adds a new reference, even for the same text and index.
        element.addReference(reference);
        return this;
    }

    // ---- static helpers ----

    public static void addAttribute(Element e, String key, String value) {
        AttributableBuilder.addAttribute(e, key, value);
    }

    public static void addDescription(Element e, String text, String lang) {
        DescriptableBuilder.addDescription(e, text, lang);
    }

    public static void setDefaultDescription(Element e, String text, String lang) {
        DescriptableBuilder.setDefaultDescription(e, text, lang);
    }

    public static void setDefaultName(Element e, String text, String lang) {
        DescriptableBuilder.setDefaultName(e, text, lang);
    }

    public static void addKeyword(Element e, String text, String lang) {
        e.addKeyword(new Keyword(text, lang));
    }

    /**
     * Places the element at the level under the parent element (null for a top level).
     */
    public static void addLevel(Element e, String levelExtId, String parentExtId) {
        // The hierarchy is derived from the level id. A level id without the "bwmeta1.level."
        // prefix leaves it null.
        e.addLevel(new ElementLevel(levelExtId, parentExtId));
    }

    public static void addLevelWithPosition(Element e, String levelExtId, String parentExtId, String position) {
        // The position is kept as text and not checked.
        ElementLevel level = new ElementLevel(levelExtId, parentExtId);
        level.setPosition(position);
        e.addLevel(level);
    }

    public static void addLevelWithRange(Element e, String levelExtId, String parentExtId, String from, String to) {
        // The range ends are kept as text. Nothing checks that from comes before to.
        ElementLevel level = new ElementLevel(levelExtId, parentExtId);
        level.setRangeFrom(from);
        level.setRangeTo(to);
        e.addLevel(level);
    }

    /**
     * Adds a PACS classification number, kept as a "pacs.numbers" attribute.
     */
    public static void addPacsNumber(Element e, String pacsNumber) {
        // Every number becomes a separate attribute under the same key, so an element can hold
        // several.
        addAttribute(e, ATTR_PACS, pacsNumber);
    }
}
