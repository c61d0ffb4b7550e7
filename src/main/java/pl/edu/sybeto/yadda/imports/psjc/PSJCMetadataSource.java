/*
 * Turns rows of the BPSJC tables into BWmeta parts: afterPropertiesSet loads the journals into two
 * lookup maps, then getData and the batch methods query papers and pass each one to toPart. toPart
 * finds the paper's journal and builds the journal element, the year and volume elements when
 * given, and the article element, each pointing up to its ancestors, all added to one
 * MetadataPart. Paging runs over paper ids in ascending order, with the last id of a full page as
 * the resumption token. The journal maps are the only state shared between calls, and only
 * afterPropertiesSet writes them.
 */
package pl.edu.sybeto.yadda.imports.psjc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.common.utils.NewPositionMatcher;
import pl.edu.sybeto.yadda.common.utils.PositionInfo;
import pl.edu.sybeto.yadda.imports.baztech.BaztechLanguageParser;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechJournal;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechJournalMapper;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechPaper;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechPaperMapper;
import pl.edu.sybeto.yadda.imports.baztech.utils.TagStringSpliter;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.YStructureCreator;
import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.IMetadataSource;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;

/**
 * Reads the BPSJC database (journals in BPSJC.SOURCE, papers in BPSJC.PAPER; schema in
 * imports/baztech/bpsjc-schema.sql) and gives one part per paper: its journal, year, volume and
 * article elements, and the publisher institution when publisher elements are on. Given an ISSN
 * (and a year), only that journal (and year) is read. Call {@link #afterPropertiesSet()} before
 * the first batch.
 */
public class PSJCMetadataSource implements IMetadataSource {
    private static final Logger log = LoggerFactory.getLogger(PSJCMetadataSource.class);

    /**
     * Rows per page; a page shorter than this ends the read.
     */
    private static final int BATCH_SIZE = 100;

    /**
     * Prefix of every element id built here: journal, year, volume and article.
     */
    private static final String ELEMENT_PREFIX = "bwmeta1.element.psjc-";

    /**
     * Hierarchy level ids: each element built here is placed on one of these levels, and year,
     * volume and article elements name the levels above them as ancestors.
     */
    private static final String LEVEL_JOURNAL = "bwmeta1.level.hierarchy_Journal_Journal";
    private static final String LEVEL_YEAR = "bwmeta1.level.hierarchy_Journal_Year";
    private static final String LEVEL_VOLUME = "bwmeta1.level.hierarchy_Journal_Volume";
    private static final String LEVEL_ARTICLE = "bwmeta1.level.hierarchy_Journal_Article";

    private final SimpleJdbcTemplate template;
    private final String issn;
    private final String year;
    /**
     * On by default, so each journal element with a non-blank publisher also yields an institution
     * element unless this is turned off.
     */
    private boolean publisherElements = true;

    /** Journals by ISSN and by title. */
    private final Map<String, BaztechJournal> journalsByIssn = new HashMap<String, BaztechJournal>();
    /**
     * Keys are trimmed, and a later journal with the same ISSN or title replaces an earlier one.
     * Both maps stay empty until afterPropertiesSet runs; before that every paper finds no journal
     * and is dropped.
     */
    private final Map<String, BaztechJournal> journalsByTitle = new HashMap<String, BaztechJournal>();

    /**
     * Gives the id suffixes of journals, institutions, years and volumes; article ids come
     * straight from the paper id instead.
     */
    private final IdGenerator idGenerator = new IdGenerator();
    private final BaztechLanguageParser languageParser = new BaztechLanguageParser();
    private final TagStringSpliter tagSpliter = new TagStringSpliter();

    public PSJCMetadataSource(SimpleJdbcTemplate template) {
        this(template, null, null);
    }

    /**
     * @param issn only papers of the journal with this ISSN
     * @param year only papers of this year, null for all the journal's years
     */
    public PSJCMetadataSource(SimpleJdbcTemplate template, String issn, String year) {
        this.template = template;
        // Blank arguments become null, so an empty ISSN or year means no filter.
        this.issn = StringUtils.trimToNull(issn);
        this.year = StringUtils.trimToNull(year);
    }

    /**
     * Whether the publisher of each journal is given as an institution element of its own.
     */
    public void setPublisherElements(boolean publisherElements) {
        this.publisherElements = publisherElements;
    }

    /**
     * Reads the journals (only the one with the ISSN, when given).
     */
    @SuppressWarnings("unchecked")
    public void afterPropertiesSet() {
        // With an ISSN, only that journal's row is read, matched on column F08, the same column
        // readAfter filters papers by.
        List<Object> journals = issn == null
                ? template.query("SELECT * FROM BPSJC.SOURCE", new BaztechJournalMapper())
                : template.query("SELECT * FROM BPSJC.SOURCE WHERE F08 = ?", new BaztechJournalMapper(), issn);
        for (Object o : journals) {
            BaztechJournal j = (BaztechJournal) o;
            // A journal with a blank ISSN can be found only by title, and one with a blank title
            // only by ISSN.
            if (StringUtils.isNotBlank(j.issn))
                journalsByIssn.put(j.issn.trim(), j);
            if (StringUtils.isNotBlank(j.title))
                journalsByTitle.put(j.title.trim(), j);
        }
        log.info("Read " + journals.size() + " journals");
    }

    @Override
    public boolean isRandomAccessSupported() {
        return true;
    }

    @Override
    public boolean isSequentialAccessSupported() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public MetadataPart getData(String id) {
        List<Object> papers = template.query("SELECT * FROM BPSJC.PAPER WHERE ID = ?", new BaztechPaperMapper(), id);
        // Only the first row is used if several share the id; a paper whose journal is unknown
        // gives null, just like a missing paper.
        return papers.isEmpty() ? null : toPart((BaztechPaper) papers.get(0));
    }

    /**
     * The range is ignored: the papers carry no dates. The read starts at the first paper id.
     */
    @Override
    public DataBatch<MetadataPart> getBatch(Date from, Date to) {
        return readAfter("");
    }

    /**
     * The token is the id of the last paper of the previous batch.
     */
    @Override
    public DataBatch<MetadataPart> getBatch(Serializable resumptionToken) {
        // The token is cast to String, the type readAfter hands out.
        return readAfter((String) resumptionToken);
    }

    @Override
    public boolean doKnowsAboutFiles() {
        return false;
    }

    @SuppressWarnings("unchecked")
    private DataBatch<MetadataPart> readAfter(String lastId) {
        List<Object> args = new ArrayList<Object>();
        args.add(lastId);
        StringBuilder sql = new StringBuilder("SELECT * FROM BPSJC.PAPER WHERE ID > ?");
        // The year filter is applied only together with an ISSN, so a year given without an ISSN
        // is ignored.
        if (issn != null) {
            sql.append(" AND F08 = ?");
            args.add(issn);
            if (year != null) {
                sql.append(" AND F12 = ?");
                args.add(year);
            }
        }
        // Ordering by ID is what makes ID > ? a correct resume point; without it rows could be
        // skipped or repeated across pages.
        sql.append(" ORDER BY ID FETCH FIRST ").append(BATCH_SIZE).append(" ROWS ONLY");
        List<Object> papers = template.query(sql.toString(), new BaztechPaperMapper(), args.toArray());
        List<MetadataPart> parts = new ArrayList<MetadataPart>();
        for (Object o : papers) {
            MetadataPart part = toPart((BaztechPaper) o);
            // Papers without a known journal are left out, so a batch can hold fewer than
            // BATCH_SIZE parts while more pages still follow.
            if (part != null)
                parts.add(part);
        }
        // The token comes from the last row read, not the last part kept, so dropped papers cannot
        // stall the paging. With 250 matching papers the pages hold 100, 100 and 50 rows, with the
        // 100th id, the 200th id and then null as tokens; with exactly 200, the third call returns
        // an empty batch with a null token.
        String token = papers.size() < BATCH_SIZE ? null : ((BaztechPaper) papers.get(papers.size() - 1)).id;
        return new DataBatch<MetadataPart>(parts, token);
    }

    /**
     * A paper whose journal is not among the journals read is logged and gives null.
     */
    private MetadataPart toPart(BaztechPaper paper) {
        // ISSN first, then the journal title as a fallback, both trimmed to match the trimmed map
        // keys; a paper with no ISSN but a known journal title still gets that journal.
        BaztechJournal journal = paper.issn == null ? null : journalsByIssn.get(paper.issn.trim());
        if (journal == null && paper.journalTitle != null)
            journal = journalsByTitle.get(paper.journalTitle.trim());
        if (journal == null) {
            log.warn("No journal for paper " + paper.id + " (issn=[" + paper.issn + "], title=[" + paper.journalTitle + "])");
            return null;
        }
        MetadataPart part = new MetadataPart();
        part.setId(paper.id);

        // journal adds the journal element, and the publisher institution when enabled, to this
        // part, so each part carries its own copy of its journal.
        YElement journalElement = journal(journal, part);
        YAncestor journalAncestor = YStructureCreator.createYAncestorUsing(journalElement, LEVEL_JOURNAL);
        // The journal id is the first key part of the year and volume ids, tying them to this
        // journal.
        String journalKey = journalElement.getId();

        YAncestor yearAncestor = null;
        YAncestor volumeAncestor = null;
        // A volume is built only under a year: a paper with a volume but a blank year gets neither
        // element.
        if (StringUtils.isNotBlank(paper.year)) {
            YElement yearElement = level(paper.year.trim(), LEVEL_YEAR, new String[] {journalKey, paper.year.trim()},
                    journalAncestor);
            part.addEntity(yearElement);
            yearAncestor = YStructureCreator.createYAncestorUsing(yearElement, LEVEL_YEAR);
            if (StringUtils.isNotBlank(paper.volume)) {
                YElement volumeElement = level(paper.volume.trim(), LEVEL_VOLUME,
                        new String[] {journalKey, paper.year.trim(), paper.volume.trim()}, journalAncestor, yearAncestor);
                part.addEntity(volumeElement);
                volumeAncestor = YStructureCreator.createYAncestorUsing(volumeElement, LEVEL_VOLUME);
            }
        }
        part.addEntity(article(paper, journalAncestor, yearAncestor, volumeAncestor));
        return part;
    }

    private YElement journal(BaztechJournal journal, MetadataPart part) {
        YElement element = new YElement();
        // The suffix is generated from the raw, untrimmed ISSN and title.
        element.setId(ELEMENT_PREFIX + idGenerator.generateIdSuffix(journal.issn, journal.title));
        element.addName(new YName(YLanguage.Undetermined, journal.title, "canonical"));
        if (StringUtils.isNotBlank(journal.shortTitle))
            element.addName(new YName(YLanguage.Undetermined, journal.shortTitle, "abbreviation"));
        if (StringUtils.isNotBlank(journal.issn))
            element.addId(new YId("bwmeta1.id-class.ISSN", journal.issn.trim()));
        element.addStructure(YStructureCreator.createJournalHierarchyYStructure(LEVEL_JOURNAL));
        if (StringUtils.isNotBlank(journal.publisher)) {
            // The publisher contributor carries the name in every case; with publisher elements on
            // it also points by identity to an institution element added to the same part.
            YContributor publisher = new YContributor("publisher", true);
            publisher.addName(new YName(YLanguage.Undetermined, journal.publisher, "canonical"));
            if (publisherElements) {
                YInstitution institution = new YInstitution();
                institution.setId("bwmeta1.institution.psjc-" + idGenerator.generateIdSuffix(journal.publisher));
                institution.addName(new YName(YLanguage.Undetermined, journal.publisher, "canonical"));
                publisher.setIdentity(institution.getId());
                part.addEntity(institution);
            }
            element.addContributor(publisher);
        }
        part.addEntity(element);
        return element;
    }

    /**
     * A year or volume element; its id is derived from the journal id and the names down to it.
     */
    private YElement level(String name, String levelId, String[] key, YAncestor... ancestors) {
        YElement element = new YElement();
        // A volume 3 of year 2001 under journal id J is keyed by {J, 2001, 3}, its year by {J,
        // 2001}.
        element.setId(ELEMENT_PREFIX + idGenerator.generateIdSuffix(key));
        // Year and volume names are marked as having no linguistic content.
        element.addName(new YName(YLanguage.NoLinguisticContent, name, "canonical"));
        element.addStructure(YStructureCreator.createJournalHierarchyYStructure(levelId, ancestors));
        return element;
    }

    private YElement article(BaztechPaper paper, YAncestor... ancestors) {
        YElement article = new YElement();
        article.setId(ELEMENT_PREFIX + paper.id);
        // The first parsed language is the main one and sets the language of the canonical title,
        // while every parsed language is added to the article.
        List<String> langs = languageParser.parseLangs(paper.lang, paper.id);
        YLanguage mainLanguage = YLanguage.byCode(langs.get(0), YLanguage.Undetermined);
        for (String lang : langs)
            article.addLanguage(YLanguage.byCode(lang, YLanguage.Undetermined));
        if (StringUtils.isNotBlank(paper.titleMain))
            article.addName(new YName(mainLanguage, paper.titleMain.trim(), "canonical"));
        // The alternative title's language is not known here, so it is marked Undetermined.
        if (StringUtils.isNotBlank(paper.titleAlternative))
            article.addName(new YName(YLanguage.Undetermined, paper.titleAlternative.trim(), "alternative"));

        YStructure structure = YStructureCreator.createJournalHierarchyYStructure(LEVEL_ARTICLE, ancestors);
        if (StringUtils.isNotBlank(paper.position)) {
            // A position from which no start page is parsed leaves the structure without pages;
            // otherwise the original page text from the parse is stored.
            PositionInfo position = NewPositionMatcher.parse(paper.position);
            if (position.getFrom() != null)
                structure.getCurrent().setPosition(position.getOriginalPages());
        }
        article.addStructure(structure);

        // Each author is split at the first comma into surname and forenames: "Surname, Forenames"
        // gives the canonical name "Forenames Surname" plus separate forenames and surname names,
        // while a bare "Surname" gives only the canonical name.
        for (String author : tagSpliter.splitTagContent(paper.authors)) {
            YContributor contributor = new YContributor("author", false);
            String surname = StringUtils.substringBefore(author, ",").trim();
            String forenames = StringUtils.substringAfter(author, ",").trim();
            contributor.addName(new YName(YLanguage.NoLinguisticContent,
                    StringUtils.isEmpty(forenames) ? surname : forenames + " " + surname, "canonical"));
            if (StringUtils.isNotEmpty(forenames)) {
                contributor.addName(new YName(YLanguage.NoLinguisticContent, forenames, "forenames"));
                contributor.addName(new YName(YLanguage.NoLinguisticContent, surname, "surname"));
            }
            article.addContributor(contributor);
        }
        // Polish and English keywords come from separate columns, each split into a tag list of
        // its own language.
        addKeywords(article, YLanguage.Polish, paper.keywordsPL);
        addKeywords(article, YLanguage.English, paper.keywordsEN);
        if (StringUtils.isNotBlank(paper.abstractPL))
            article.addDescription(new YDescription(YLanguage.Polish, paper.abstractPL.trim(), "abstract"));
        if (StringUtils.isNotBlank(paper.abstractEN))
            article.addDescription(new YDescription(YLanguage.English, paper.abstractEN.trim(), "abstract"));
        // The affiliation is one text under the fixed id aff1, and no contributor is linked to it
        // here.
        if (StringUtils.isNotBlank(paper.affiliation))
            article.addAffiliation(new YAffiliation("aff1", paper.affiliation.trim()));
        return article;
    }

    private void addKeywords(YElement article, YLanguage language, String keywords) {
        YTagList tags = new YTagList(language, "keyword");
        for (String keyword : tagSpliter.splitTagContent(keywords))
            tags.addValue(keyword);
        // An empty split adds no tag list, so a paper without keywords in a language gets no list
        // for it.
        if (tags.size() > 0)
            article.addTagList(tags);
    }
}
