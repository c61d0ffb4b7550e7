/*
 * Walks a Publisher XML tree from the top down: PublisherInfo, Journal/JournalInfo, Volume (year
 * and VolumeInfo), Issue/IssueInfo, then Article. Each info child goes to its extractor, and the
 * results are collected into one flat list in that order. Each level gets an id from
 * CejshMetaPressIdGenerator, built from the elements above it. It also gets a journal hierarchy
 * structure that names the ancestors made for those elements, so the steps must run top-down. A
 * missing structural child ends the walk and returns what was collected so far. A missing info
 * child only drops that level, and the levels below are still built with null in its place.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.abstracts.AbstractsExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.affiliation.YAffiliationExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.article.info.ArticleInfoExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.authors.AuthorsExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.bibliography.BibliographyExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.issue.IssueInfoExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.journal.info.JournalInfoExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.keywords.KeywordsExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.publisher.PublisherInfoExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.volume.VolumeInfoExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.year.YearExtractor;

/**
 * Extracts publisher, journal, year, volume, issue and article elements
 * from a Publisher XML tree and links them into the journal hierarchy.
 */
public class YExportableExtractorManager {

    protected Logger log = LoggerFactory.getLogger(YExportableExtractorManager.class);

    /**
     * Every extractor is supplied once by the constructor and is not reassigned here; each turns
     * one XML subtree into model objects.
     */
    private PublisherInfoExtractor publisherInfoExtractor;
    private JournalInfoExtractor journalInfoExtractor;
    private YearExtractor yearExtractor;
    private VolumeInfoExtractor volumeInfoExtractor;
    private IssueInfoExtractor issueInfoExtractor;
    private ArticleInfoExtractor articleInfoExtractor;
    private YAffiliationExtractor affiliationExtractor;
    private AuthorsExtractor authorsExtractor;
    private KeywordsExtractor keywordsExtractor;
    private AbstractsExtractor abstractsExtractor;
    private BibliographyExtractor bibliographyExtractor;

    /**
     * Element names are matched exactly and case-sensitively against dom4j element names; BIBLIST
     * is the only lower-case one.
     */
    private static final String PUBLISHER = "Publisher";
    
    private static final String PUBLISHER_INFO = "PublisherInfo";
    private static final String JOURNAL = "Journal";
    private static final String JOURNAL_INFO = "JournalInfo";
    private static final String VOLUME = "Volume";
    private static final String VOLUME_INFO = "VolumeInfo";
    private static final String ISSUE = "Issue";
    private static final String ISSUE_INFO = "IssueInfo";
    private static final String ARTICLE = "Article";
    private static final String ARTICLE_INFO = "ArticleInfo";
    private static final String ARTICLE_HEADER = "ArticleHeader";
    private static final String AUTHOR_GROUP = "AuthorGroup";
    private static final String BIBLIST = "biblist";

    /**
     * The extractors are stored as given with no checks, so a null extractor only fails, with a
     * NullPointerException, when extraction reaches the level that uses it.
     */
    public YExportableExtractorManager(PublisherInfoExtractor publisherInfoExtractor,
            JournalInfoExtractor journalInfoExtractor, YearExtractor yearExtractor,
            VolumeInfoExtractor volumeInfoExtractor, IssueInfoExtractor issueInfoExtractor,
            ArticleInfoExtractor articleInfoExtractor,
            YAffiliationExtractor affiliationExtractor,
            AuthorsExtractor authorsExtractor,
            KeywordsExtractor keywordsExtractor,
            AbstractsExtractor abstractsExtractor,
            BibliographyExtractor bibliographyExtractor) {
        this.publisherInfoExtractor = publisherInfoExtractor;
        this.journalInfoExtractor = journalInfoExtractor;
        this.yearExtractor = yearExtractor;
        this.volumeInfoExtractor = volumeInfoExtractor;
        this.issueInfoExtractor = issueInfoExtractor;
        this.articleInfoExtractor = articleInfoExtractor;
        this.affiliationExtractor = affiliationExtractor;
        this.authorsExtractor = authorsExtractor;
        this.keywordsExtractor = keywordsExtractor;
        this.abstractsExtractor = abstractsExtractor;
        this.bibliographyExtractor = bibliographyExtractor;
    }

    public List<YExportable> exctractFrom(Element xmlPublisher) {
        List<YExportable> result = new ArrayList<YExportable>();

        // Any other root yields Collections.emptyList(), which is immutable, unlike the ArrayList
        // returned on every other path.
        if(!PUBLISHER.equals(xmlPublisher.getName())) {
            if (log.isWarnEnabled()) {
                log.warn("Incorect xml, root element must have name {}, xml = {}", PUBLISHER, xmlPublisher.asXML());
            }
            return Collections.emptyList();
        }

        YContributor publisherContributor = null;
        YInstitution publisherInstitution = getPublisher(xmlPublisher);
        if (publisherInstitution != null) {
            // The id is set before the contributor is built because
            // createYContributorPublisherFrom copies the institution's id into the contributor's
            // identity.
            publisherInstitution.setId(CejshMetaPressIdGenerator.generateIdFor(publisherInstitution));
            result.add(publisherInstitution);
            publisherContributor = YStructureCreator.createYContributorPublisherFrom(publisherInstitution);
        }

        // getChildOf has already logged the absence, so the caller gets at most the publisher.
        Element xmlJournal = getChildOf(xmlPublisher, JOURNAL);
        if (xmlJournal == null) {
            return result;
        }

        YAncestor journalAncestor = null;
        YElement journalElement = getJournal(xmlJournal);
        if (journalElement != null) {
            // A journal whose extractor already set an id is not added to the result and gets no
            // structure here, but it still receives the publisher contributor and an ancestor
            // below.
            if (StringUtils.isBlank(journalElement.getId())) {
                // publisherInstitution may be null here when PublisherInfo was missing or its
                // extractor returned null.
                journalElement.setId(CejshMetaPressIdGenerator.generateIdForJournal(journalElement, publisherInstitution));
                journalElement.addStructure(YStructureCreator.createJournalHierarchyYStructure("bwmeta1.level.hierarchy_Journal_Journal"));
                result.add(journalElement);
            }

            // This avoids adding the publisher a second time when the journal's contributor list
            // already contains it.
            if (publisherContributor != null && !journalElement.getContributors().contains(publisherContributor)) {
                journalElement.addContributor(publisherContributor);
            }
            // Stays null when JournalInfo is absent, and the structure helpers then leave the
            // journal out of every lower level.
            journalAncestor = YStructureCreator.createYAncestorUsing(journalElement, "bwmeta1.level.hierarchy_Journal_Journal");
        }

        Element xmlVolume = getChildOf(xmlJournal, VOLUME);
        if (xmlVolume == null) {
            return result;
        }

        YAncestor yearAncestor = null;
        // The year is read from the Volume element itself, not from VolumeInfo, so it can exist
        // even when getVolume returns null.
        YElement yearElement = getYear(xmlVolume);
        if (yearElement != null) {
            // The id generator receives whatever upper levels exist; any of publisherInstitution
            // and journalElement may be null.
            yearElement.setId(CejshMetaPressIdGenerator.generateIdForYear(publisherInstitution, journalElement, yearElement));
            yearElement.addStructure(YStructureCreator.createJournalHierarchyYStructure("bwmeta1.level.hierarchy_Journal_Year", journalAncestor));

            result.add(yearElement);
            yearAncestor = YStructureCreator.createYAncestorUsing(yearElement, "bwmeta1.level.hierarchy_Journal_Year");
        }

        YAncestor volumeAncestor = null;
        YElement volumeElement = getVolume(xmlVolume);
        if (volumeElement != null) {
            volumeElement.setId(CejshMetaPressIdGenerator.generateIdForVolume(publisherInstitution, journalElement, yearElement, volumeElement));
            // For example, with no year extracted, the volume's structure lists only the journal
            // ancestor.
            volumeElement.addStructure(YStructureCreator.createJournalHierarchyYStructure("bwmeta1.level.hierarchy_Journal_Volume", journalAncestor, yearAncestor));

            result.add(volumeElement);
            volumeAncestor = YStructureCreator.createYAncestorUsing(volumeElement, "bwmeta1.level.hierarchy_Journal_Volume");
        }

        // This reads the element directly rather than through getChildOf and logs its own warning,
        // so a missing Issue still produces exactly one warning.
        Element xmlIssue = xmlVolume.element(ISSUE);
        if (xmlIssue == null) {
            if (log.isWarnEnabled()) {
                log.warn("There is no Issue element");
            }
            return result;
        }

        YAncestor issueAncestor = null;
        YElement issueElement = getIssue(xmlIssue);
        if (issueElement != null) {
            issueElement.setId(CejshMetaPressIdGenerator.generateIdForIssue(publisherInstitution, journalElement, yearElement, volumeElement, issueElement));
            // The issue level is named Number in the hierarchy and lists up to three ancestors:
            // journal, year and volume.
            issueElement.addStructure(YStructureCreator.createJournalHierarchyYStructure("bwmeta1.level.hierarchy_Journal_Number", journalAncestor, yearAncestor, volumeAncestor));

            result.add(issueElement);
            issueAncestor = YStructureCreator.createYAncestorUsing(issueElement, "bwmeta1.level.hierarchy_Journal_Number");
        }

        Element xmlArticle = getChildOf(xmlIssue, ARTICLE);
        if (xmlArticle == null) {
            return result;
        }

        // This is null when ArticleInfo is missing or the article extractor returned nothing; then
        // the article level is dropped and the upper levels are still returned.
        YElement articleElement = getArticle(xmlArticle);
        if (articleElement == null) {
            if (log.isWarnEnabled()) {
                log.warn("There is no Article");
            }
            return result;
        }

        // The element is added before its id is set; the list holds the same object, so the id
        // appears in the result.
        result.add(articleElement);
        articleElement.setId(CejshMetaPressIdGenerator.generateIdForArticle(publisherInstitution, journalElement, yearElement, volumeElement, issueElement, articleElement));
        // The article extractor creates the journal hierarchy structure only for an article with
        // pages; one without them gets it here, with no position. Null ancestors are skipped.
        YStructure yStructure = articleElement.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        if (yStructure == null) {
            yStructure = YStructureCreator.createJournalHierarchyYStructure("bwmeta1.level.hierarchy_Journal_Article");
            articleElement.addStructure(yStructure);
        }
        // Ancestors are appended whether the structure came from the extractor or was made just
        // above. For example, with no year and no volume extracted, the article gets two
        // ancestors: journal and issue.
        YStructureCreator.addYAncestorsToYStructure(yStructure, journalAncestor, yearAncestor, volumeAncestor, issueAncestor);

        // Order is publisher, journal, year, volume, issue, article, each only when present; a
        // journal with a preset id is left out.
        return result;
    }

    private YInstitution getPublisher(Element xmlPublisher) {
        Element publisherInfo = getChildOf(xmlPublisher, PUBLISHER_INFO);
        if (publisherInfo == null) {
            return null;
        }

        return publisherInfoExtractor.extractFrom(publisherInfo);
    }

    private YElement getJournal(Element xmlJournal) {
        Element journalInfo = getChildOf(xmlJournal, JOURNAL_INFO);
        if (journalInfo == null) {
            return null;
        }

        return journalInfoExtractor.extractFrom(journalInfo);
    }

    /**
     * The year extractor receives the whole Volume element, unlike the other helpers, which pass
     * an info child.
     */
    private YElement getYear(Element xmlVolume) {
        return yearExtractor.extractFrom(xmlVolume);
    }

    private YElement getVolume(Element xmlVolume) {
        Element volumeInfo = getChildOf(xmlVolume, VOLUME_INFO);
        if (volumeInfo == null) {
            return null;
        }

        return volumeInfoExtractor.extractFrom(volumeInfo);
    }

    private YElement getIssue(Element xmlIssue) {
        Element issueInfo = getChildOf(xmlIssue, ISSUE_INFO);
        if (issueInfo == null) {
            return null;
        }

        return issueInfoExtractor.extractFrom(issueInfo);
    }

    /**
     * Both this and getAuthors look up AuthorGroup on their own, so a missing AuthorGroup logs its
     * warning twice and yields no affiliations and no authors.
     */
    private Collection<YAffiliation> getAffiliations(Element xmlArticleHeader) {
        Element authorGroup = getChildOf(xmlArticleHeader, AUTHOR_GROUP);
        if (authorGroup == null) {
            return Collections.emptyList();
        }

        return affiliationExtractor.extractFrom(authorGroup);
    }

    private List<YContributor> getAuthors(Element xmlArticleHeader) {
        Element authorGroup = getChildOf(xmlArticleHeader, AUTHOR_GROUP);
        if (authorGroup == null) {
            return Collections.emptyList();
        }

        return authorsExtractor.extractFrom(authorGroup);
    }

    /**
     * dom4j's element(name) returns the first direct child with that name, so repeated children
     * after the first are ignored. Every missing-child warning except Issue comes from here.
     */
    private Element getChildOf(Element xmlElement, String childName) {
        Element child = xmlElement.element(childName);
        if (child == null && log.isWarnEnabled()) {
            log.warn("There is no {} element", childName);
        }
        return child;
    }

    /**
     * Builds the article from ArticleInfo, then enriches it from ArticleHeader. Each missing piece
     * returns early with what has been added so far, so an article without a header keeps only its
     * ArticleInfo data.
     */
    private YElement getArticle(Element xmlArticle) {
        Element articleInfo = getChildOf(xmlArticle, ARTICLE_INFO);
        if (articleInfo == null) {
            return null;
        }

        YElement articleElement = articleInfoExtractor.extractFrom(articleInfo);
        if (articleElement == null) {
            return articleElement;
        }

        Element xmlArticleHeader = getChildOf(xmlArticle, ARTICLE_HEADER);
        if(xmlArticleHeader == null) {
            return articleElement;
        }

        Collection<YAffiliation> affiliations = getAffiliations(xmlArticleHeader);
        for(YAffiliation yAffiliation : affiliations) {
            articleElement.addAffiliation(yAffiliation);
        }

        List<YContributor> contributors = getAuthors(xmlArticleHeader);
        for(YContributor yContributor: contributors) {
            articleElement.addContributor(yContributor);
        }

        // Keywords and abstracts are read from the header element itself, not from a child found
        // here, so no warning is logged when they are missing.
        Collection<YTagList> keywords = keywordsExtractor.extractFrom(xmlArticleHeader);
        for(YTagList keywordsTagList : keywords) {
            articleElement.addTagList(keywordsTagList);
        }

        List<YDescription> abstracts = abstractsExtractor.extractFrom(xmlArticleHeader);
        for(YDescription articleAbstract : abstracts) {
            articleElement.addDescription(articleAbstract);
        }

        // The bibliography comes last, so a missing biblist still keeps the affiliations, authors,
        // keywords and abstracts added above.
        Element xmlBiblist = getChildOf(xmlArticleHeader, BIBLIST);
        if(xmlBiblist == null) {
            return articleElement;
        }

        List<YRelation> relations = bibliographyExtractor.extractFrom(xmlBiblist);
        for(YRelation yRelation : relations) {
            articleElement.addRelation(yRelation);
        }

        return articleElement;
    }
}
