/*
 * Turns an article-info XML element into a partial article element by passing its titles, title
 * groups, DOI, page range and PII to a builder made by the factory, with a new builder for each
 * call. Titles are read in document order, plain ArticleTitle elements before title groups, so the
 * first non-blank plain title becomes canonical.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.article.info;

import java.util.List;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories.BuilderFactory;

/**
 * Responsibility: Transform press document to {@link YElement}
 * 
 * @see {@link ArticleInfoBuilder} {@link YElement}
 */
public class ArticleInfoExtractor {
    protected final static String DOI = "ArticleDOI";
    protected final static String ARTICLE_TITLE = "ArticleTitle";
    protected final static String LANGUAGE = "Language";
    protected final static String ARTICLE_TITLE_GROUP = "ArticleTitleGroup";
    protected final static String TITLE = "Title";
    protected final static String SUBTITLE = "Subtitle";
    protected final static String FIRST_PAGE = "ArticleFirstPage";
    protected final static String LAST_PAGE = "ArticleLastPage";
    protected final static String FULLTEXT_URL = "FullTextURL";
    protected final static String ARTICLE_PII = "ArticlePII";

    private BuilderFactory<ArticleInfoBuilder> articleInfoBuilderFactory;

    public ArticleInfoExtractor(BuilderFactory<ArticleInfoBuilder> articleInfoBuilderFactory) {
        this.articleInfoBuilderFactory = articleInfoBuilderFactory;
    }

    /**
     * Returns yElement built from Press format Document.
     * 
     * @param articleInfo
     *            xml element containing data that should be transformed to yElement
     * @return {@link YElement} representing article
     */
    public YElement extractFrom(Element articleInfo) {
        ArticleInfoBuilder infoBuilder = articleInfoBuilderFactory.create();

        List<Element> articleTitles = articleInfo.elements(ARTICLE_TITLE);
        // A title with blank text adds no name and does not use up the canonical slot, so the next
        // non-blank title can still be canonical.
        for (Element title : articleTitles) {
            infoBuilder.addTitle(title.attributeValue(LANGUAGE), title.getTextTrim());
        }

        List<Element> articleGroupTitles = articleInfo.elements(ARTICLE_TITLE_GROUP);
        for (Element groupTitle : articleGroupTitles) {
            // The group's title and subtitle both take the group's Language attribute; the title
            // joins the canonical/alternative sequence, while the subtitle is always typed
            // subtitle. Example: one ArticleTitle plus one group gives canonical, alternative,
            // subtitle.
            infoBuilder.addTitle(groupTitle.attributeValue(LANGUAGE), groupTitle.elementTextTrim(TITLE)).addSubtitle(
                    groupTitle.attributeValue(LANGUAGE), groupTitle.elementTextTrim(SUBTITLE));
        }

        // Missing DOI or page children give null; addPosition joins the pages with "-" and skips
        // nulls, so pages 5 and 12 give "5-12" and a first page alone gives "5". addPII checks the
        // built full-text URL before adding a PDF content entry.
        infoBuilder.addDOI(articleInfo.elementTextTrim(DOI))
                .addPosition(articleInfo.elementTextTrim(FIRST_PAGE), articleInfo.elementTextTrim(LAST_PAGE))
                .addPII(articleInfo.elementTextTrim(ARTICLE_PII));
        return infoBuilder.asYElement();
    }

}
