package pl.edu.sybeto.yadda.imports.bwnjournal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.virlib.VirlibElement;
import pl.edu.sybeto.yadda.imports.virlib.VirlibParser;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.model.Attribute;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;

/**
 * Parses Bwnjournal article files (one article a file, read by {@link VirlibParser}) into the
 * elements of the whole import: the article and the publisher, journal, year, volume and issue
 * above it. The higher levels are made once for all the articles that share them, which is why the
 * exporter parses every file before it writes anything. PACS and MSC numbers that are not well
 * formed are collected and logged at the end.
 */
public class BwnjournalParser {

    private static final Logger log = LoggerFactory.getLogger(BwnjournalParser.class);

    /** PACS code, e.g. 42.50.Ct, 05.30.-d or 42.50. */
    private static final Pattern PACS = Pattern.compile("\\d{2}\\.\\d{2}(\\.[-+A-Za-z]{2})?");

    /** MSC code, e.g. 35K55, 35Kxx, 35-XX or 35-02. */
    private static final Pattern MSC = Pattern.compile("\\d{2}([A-Z-]\\d{2}|[A-Z]xx|-XX)");

    /** Attribute key of the MSC numbers (beside the PACS numbers' "pacs.numbers"). */
    static final String ATTR_MSC = "msc.numbers";

    private VirlibParser articleParser = new VirlibParser();

    /**
     * Errors accumulate over every parse call until logged, and logging does not clear them.
     */
    private List<String> pacsErrors = new ArrayList<String>();

    private List<String> mscErrors = new ArrayList<String>();

    /**
     * Parses one article file and adds its elements to the map (by extid); higher levels already
     * in the map are kept.
     */
    public void parse(File file, Map<String, Element> elements) throws ParserException {
        VirlibElement article;
        String msc;
        try {
            article = articleParser.parse(file);
            SAXReader r = new SAXReader();
            // Loading the external DTD is turned off so the file can be read without fetching the
            // DTD. This second read is only for the Mscnumbers element.
            r.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // valueOf gives an empty string when Mscnumbers is absent, so the split below yields
            // no codes.
            msc = r.read(file).getRootElement().valueOf("Mscnumbers");
        } catch (Exception e) {
            throw new ParserException("Invalid article file " + file.getAbsolutePath(), e);
        }
        // Malformed PACS numbers are only recorded; their attributes stay in the article.
        checkPacs(article, file);
        // Splits at any comma or space, with adjacent separators merged. "35K55, 35Kxx" gives
        // "35K55" and "35Kxx"; codes that don't match are left out.
        for (String code : StringUtils.split(msc.trim(), ", ")) {
            if (MSC.matcher(code).matches()) {
                ElementBuilder.addAttribute(article, ATTR_MSC, code);
            } else {
                mscErrors.add(file.getName() + ": " + code);
            }
        }

        // Only the article's first language is used for the names of the higher levels.
        String lang = article.getLangs().isEmpty() ? null : article.getLangs().get(0);
        String issn = article.getJournalIssn().trim();
        String year = article.getJournalYear().trim();
        String volume = article.getJournalVolume().trim();
        String issue = article.getJournalIssue().trim();

        String publisherId = BwnjournalIdGenerator.getPublisherId(article.getJournalPublisherName());
        addLevelElement(elements, publisherId, article.getJournalPublisherName(), lang,
                YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER, null);
        // The journal id depends only on the ISSN. Articles sharing an ISSN share one journal
        // element, which keeps the title and publisher of the first article read.
        String journalId = BwnjournalIdGenerator.getJournalLevelId("journal", issn);
        Element journal = addLevelElement(elements, journalId, article.getJournalTitle(), lang,
                YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, publisherId);
        // The ISSN identifier is added only while the journal has no identifier, so it is added
        // once.
        if (journal.getIdentifierSet().isEmpty()) {
            new ElementBuilder(journal).addIdentifier("bwmeta1.id-class.ISSN", issn);
        }
        // The ISSN is part of every lower-level id, so the same year, volume or issue of different
        // journals stays apart.
        String yearId = BwnjournalIdGenerator.getJournalLevelId("year", issn, year);
        addLevelElement(elements, yearId, year, lang, YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, journalId);
        String volumeId = BwnjournalIdGenerator.getJournalLevelId("volume", issn, year, volume);
        addLevelElement(elements, volumeId, volume, lang, YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME, yearId);
        String issueId = BwnjournalIdGenerator.getJournalLevelId("number", issn, year, volume, issue);
        addLevelElement(elements, issueId, issue, lang, YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER, volumeId);

        String first = article.getFirstPage().trim();
        String last = article.getLastPage().trim();
        // A single page gives a position, otherwise a range. Two empty page values are equal and
        // give a position of "".
        if (first.equals(last)) {
            ElementBuilder.addLevelWithPosition(article, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, issueId, first);
        } else {
            ElementBuilder.addLevelWithRange(article, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, issueId, first, last);
        }
        article.setParentExtid(issueId);
        // This check comes after the higher levels are added, so on failure those stay in the map.
        // Two files with the same stem in different directories collide here.
        if (elements.containsKey(article.getExtId())) {
            throw new ParserException("Article " + article.getExtId() + " occurs twice (file " + file.getAbsolutePath() + ")");
        }
        elements.put(article.getExtId(), article);
    }

    private void checkPacs(VirlibElement article, File file) {
        for (Attribute a : article.getAttributeSet()) {
            if (ElementBuilder.ATTR_PACS.equals(a.getKey()) && !PACS.matcher(a.getValue()).matches()) {
                pacsErrors.add(file.getName() + ": " + a.getValue());
            }
        }
    }

    /**
     * Only the first article to reach a level sets its name, language and parent. Later articles
     * with different values are not compared.
     */
    private static Element addLevelElement(Map<String, Element> elements, String id, String name, String lang,
            String level, String parentId) {
        Element e = elements.get(id);
        if (e == null) {
            e = new ElementBuilder(new Element()).setExtId(id).setDefaultName(Utils.nvl(name).trim(), lang)
                    .addLevel(level, parentId).build();
            // Without a language the element is left with no langs set.
            if (lang != null) {
                e.setLangs(lang);
            }
            elements.put(id, e);
        }
        return e;
    }

    /**
     * Logs the PACS numbers that are not well formed (they are kept in the elements).
     */
    public void logPacsErrors() {
        // The list is not cleared, so calling this again logs the same errors again.
        for (String err : pacsErrors) {
            log.warn("Invalid PACS number " + err);
        }
    }

    /**
     * Logs the MSC numbers that are not well formed (they are left out of the elements).
     */
    public void logMscErrors() {
        for (String err : mscErrors) {
            log.warn("Invalid MSC number " + err);
        }
    }
}
