package pl.edu.sybeto.yadda.imports.cejsh.meta.press.article.info;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.bwmeta.transformers.utils.yrichtext.YRichTextExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper.RemoteFileVerifier;

/**
 * Responsibility: build partial {@link YElement} representing article<br />
 * 
 * @see {@link ArticleInfoExtractor} {@link YElement}
 */

public class ArticleInfoBuilder {
    protected Logger log = LoggerFactory.getLogger(ArticleInfoBuilder.class);
    private YElement article = new YElement();

    /**
     * Shared by all untyped titles on this builder: only the first of them becomes canonical.
     */
    private boolean isCanonicalTitleAdded = false;
    /**
     * Nulls are skipped, so "12" and null give "12" alone, with no dash.
     */
    private final static Joiner JOINER = Joiner.on("-").skipNulls();
    private YRichTextExtractor yRichTextExtractor;
    private RemoteFileVerifier remoteFileVerifier;
    private final static String URL_PREFIX = "http://versita.metapress.com/content/";
    private final static String URL_SUFFIX = "/fulltext.pdf";
    private final static Joiner SIMPLE_JOINER = Joiner.on("");

    public ArticleInfoBuilder(YRichTextExtractor yRichTextExtractor, RemoteFileVerifier remoteFileVerifier) {
        this.yRichTextExtractor = yRichTextExtractor;
        this.remoteFileVerifier = remoteFileVerifier;
    }

    /**
     * Returns yElement constructed by this class.
     * 
     * @return {@link YElement} representing article
     */
    public YElement asYElement() {
        return article;
    }

    /**
     * Add DOI to article yElement.
     * 
     * @param doi
     *            represents document element
     */
    public ArticleInfoBuilder addDOI(String doi) {
        if (StringUtils.isNotBlank(doi)) {
            article.addId(new YId("bwmeta1.id-class.DOI", doi));
        }
        return this;
    }

    /**
     * Add first and last page number to article yElement.
     * 
     * @param firstPage
     *            represents document element
     * @param lastPage
     *            represents document element
     */
    public ArticleInfoBuilder addPosition(String firstPage, String lastPage) {
        // Example: "12" and "20" give "12-20". Both null give an empty string, and no structure is
        // added.
        String position = JOINER.join(firstPage, lastPage);

        if (StringUtils.isNotBlank(position)) {
            YStructure structure = new YStructure();

            structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
            YCurrent current = new YCurrent();
            current.setLevel("bwmeta1.level.hierarchy_Journal_Article");
            current.setPosition(position);
            structure.setCurrent(current);
            article.addStructure(structure);
        }
        return this;
    }

    /**
     * Add subtitle of the article with given language; it is always stored with the subtitle type.
     * 
     * @see ArticleInfoBuilder#addTitle(String, String, String)
     * @param language
     *            instance should have
     * @param text
     *            instance should have
     */
    public ArticleInfoBuilder addSubtitle(final String language, final String text) {
        return addTitle(language, text, "subtitle");
    }

    /**
     * Add title of the article with given language; the first title added is canonical, each following one is
     * alternative.
     * 
     * @see ArticleInfoBuilder#addTitle(String, String, String)
     * @param language
     *            instance should have
     * @param text
     *            instance should have
     */
    public ArticleInfoBuilder addTitle(final String language, final String text) {
        return addTitle(language, text, null);
    }

    /**
     * Creates YElement titles representation based on parameters given.
     * 
     * @param language
     *            entity should have
     * @param text
     *            representing a title or subtitle of yElement
     * @param type
     *            of added title; if null, the title is canonical when no such title was added yet, alternative
     *            otherwise.
     */
    public ArticleInfoBuilder addTitle(final String language, final String text, final String type) {
        // The language is resolved even when the text is blank, though it is then unused.
        YLanguage ylanguage = YLanguage.byCode(language, YLanguage.Undetermined);
        // Blank text adds no name and leaves the canonical flag untouched, so a later title can
        // still be canonical.
        if (StringUtils.isNotBlank(text)) {
            String newType = type;
            if (newType == null) {
                // The flag is set only for untyped titles, so subtitles never take the canonical
                // slot.
                newType = (isCanonicalTitleAdded) ? "alternative" : "canonical";
                isCanonicalTitleAdded = true;
            }
            YRichText richText = yRichTextExtractor.extractFrom(text);
            article.addName(new YName(ylanguage, richText, newType));
        }
        return this;
    }

    /**
     * Add URL to article yElement.
     * 
     * @param articleUrl
     *            represents document element
     * */
    public ArticleInfoBuilder addURL(String articleUrl) {
        if (StringUtils.isNotBlank(articleUrl)) {
            YRelation yRelation = new YRelation();
            yRelation.setType("same-as");
            yRelation.setTarget(new YId("bwmeta1.id-class.URI", articleUrl));
            article.addRelation(yRelation);
        }
        return this;
    }

    /**
     * Add link to fulltext document pdf
     * 
     * @param articlePii
     *            represents document element
     * */
    public ArticleInfoBuilder addPII(String articlePii) {
        if (StringUtils.isNotBlank(articlePii)) {
            // Example: PII "abc" gives the prefix, then "abc", then "/fulltext.pdf". The setting
            // cejsh.fulltext.url replaces the prefix.
            final String url = SIMPLE_JOINER.join(System.getProperty("cejsh.fulltext.url", URL_PREFIX), articlePii, URL_SUFFIX);
            // A remote check runs for every non-blank PII; the content entry is added only when
            // the file is found, otherwise just a warning is logged.
            if (remoteFileVerifier.fileExists(url)) {
                YContentFile contentFile = new YContentFile();
                contentFile.setFormat("application/pdf").setType("full-text").addLocation(url)
                        .setId(SIMPLE_JOINER.join("file.", "full-text"));
                article.addContent((YContentEntry) contentFile);
            } else {
                if (log.isWarnEnabled()) {
                    log.warn("There is no file: {}", url);
                }
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;
        if (object instanceof ArticleInfoBuilder) {
            ArticleInfoBuilder other = (ArticleInfoBuilder) object;
            // Equality and hashCode depend only on the built article, not on the collaborators or
            // the canonical flag.
            isEqual = com.google.common.base.Objects.equal(this.article, other.article);
        }
        return isEqual;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("article", article).toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(article);
    }
}
