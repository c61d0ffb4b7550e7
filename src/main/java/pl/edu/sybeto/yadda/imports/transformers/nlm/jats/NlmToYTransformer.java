/*
 * Parses one NLM/JATS article text without loading its DTD and checks that the root is an article
 * with front/article-meta. It then builds a chain of Y elements: the journal from journal-meta,
 * then a year, volume and issue level for each non-blank value, each nested under the previous
 * one. The article goes under the deepest of these and is filled through a series of updater calls
 * on article-meta and the back reference lists. Every id is the shared prefix plus a suffix
 * derived from the parent's id and a value, so the same metadata gives the same ids. The returned
 * list runs from the journal down to the article.
 */
package pl.edu.sybeto.yadda.imports.transformers.nlm.jats;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import pl.edu.sybeto.model.bwmeta.y.YConstants;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;
import pl.edu.sybeto.yadda.imports.transformers.JDOMHelper;
import pl.edu.sybeto.yadda.imports.transformers.UpdateArticle;
import pl.edu.sybeto.yadda.imports.transformers.UpdateElement;
import pl.edu.sybeto.yadda.imports.transformers.YModelToolboxForQuavaza;

/**
 * Reads an NLM (JATS) journal article into the Y model: the journal, its year, volume and issue
 * (those given in the article metadata) and the article itself, in that order. The article is
 * filled from {@code front/article-meta} and the reference lists of {@code back} by
 * {@link UpdateElement} and {@link UpdateArticle}.
 */
public class NlmToYTransformer implements MetadataReader<YExportable> {

    private static final String ID_PREFIX = "bwmeta1.element.nlm-";

    private final YModelToolboxForQuavaza y = new YModelToolboxForQuavaza();
    /**
     * Subclass of UpdateElement declared below, used only to reach its protected keyword-group
     * step.
     */
    private final ArticleMetaUpdater updateElement = new ArticleMetaUpdater();
    private final UpdateArticle updateArticle = new UpdateArticle();
    private final IdGenerator idGenerator = new IdGenerator();

    public NlmToYTransformer() {
        y.setCanonicalNameDefault("[unknown]");
    }

    /**
     * @param wholeNlmXml the text of one NLM article file
     * @return the journal, year, volume, issue and article elements
     * @throws TransformationException when the text is not an NLM article
     */
    @Override
    public List<YExportable> read(String wholeNlmXml, Object... hints) throws TransformationException {
        // Malformed text surfaces as a TransformationException from parse. The hints are not used.
        Element root = parse(wholeNlmXml).getRootElement();
        if (!"article".equals(root.getName())) {
            throw new TransformationException("Not an NLM article: root element <" + root.getName() + ">");
        }
        // A missing front is tolerated here; the null-tolerant helper then yields no article-meta,
        // which raises the exception below.
        Element front = root.getChild("front");
        Element jmeta = JDOMHelper.getChild(front, "journal-meta");
        Element ameta = JDOMHelper.getChild(front, "article-meta");
        if (ameta == null) {
            throw new TransformationException("No front/article-meta in the NLM article");
        }
        List<YExportable> result = new ArrayList<YExportable>();

        // jmeta may be null; journal() uses null-tolerant helpers and then gets an empty title.
        YElement journal = journal(jmeta);
        result.add(journal);
        YElement parent = journal;
        // The year is taken only from the first pub-date element.
        String year = JDOMHelper.getChildTextTrim(JDOMHelper.getChild(ameta, "pub-date"), "year");
        String volume = JDOMHelper.getChildTextTrim(ameta, "volume");
        String issue = JDOMHelper.getChildTextTrim(ameta, "issue");
        String[] levels = { YConstants.EXT_LEVEL_JOURNAL_YEAR, YConstants.EXT_LEVEL_JOURNAL_VOLUME,
                YConstants.EXT_LEVEL_JOURNAL_ISSUE };
        String[] values = { year, volume, issue };
        // Blank levels are skipped, and each created level becomes the parent of the next. For
        // example, year "2010", no volume and issue "3" give journal, year, issue, with the
        // issue's id derived from the year's id and "3".
        for (int i = 0; i < levels.length; i++) {
            if (JDOMHelper.toNull(values[i]) != null) {
                parent = y.element(levels[i], y.canonicalName(YLanguage.NoLinguisticContent, values[i]), parent,
                        idOf(parent.getId(), values[i]));
                result.add(parent);
            }
        }

        // The title may be null; textOfElement then yields empty rich text and getTextTrim yields
        // "".
        Element title = JDOMHelper.optDescendant(ameta, "title-group", "article-title");
        String doi = null;
        // If several article-ids have pub-id-type doi, the last one wins.
        for (Element aid : JDOMHelper.getChildren(ameta, "article-id")) {
            if ("doi".equals(aid.getAttributeValue("pub-id-type"))) {
                doi = aid.getTextTrim();
            }
        }
        // The language is the nearest xml:lang on the root; Undetermined (none or an unknown code)
        // is not added.
        YLanguage lang = JDOMHelper.getYLang(root);
        // The article hangs under the deepest level created above. Its id uses the DOI, or the
        // trimmed title text when there is none.
        YElement article = y.element(YConstants.EXT_LEVEL_JOURNAL_ARTICLE,
                y.canonicalName(JDOMHelper.getYLang(title), JDOMHelper.textOfElement(title)), parent,
                idOf(parent.getId(), doi != null ? doi : JDOMHelper.getTextTrim(title)));
        if (lang != YLanguage.Undetermined) {
            article.addLanguage(lang);
        }
        updateElement.updateElementAuthors(ameta, article);
        updateElement.updateProvider(ameta, article);
        updateElement.updateElementPubdate(ameta, article);
        updateElement.updateKeywordGroups(ameta, article);
        updateElement.updateElementIds(ameta, article, "article-id");
        updateElement.updateElementContentLinks(ameta, article);
        // Pages are only read when a non-blank fpage exists.
        if (JDOMHelper.toNull(JDOMHelper.getChildTextTrim(ameta, "fpage")) != null) {
            updateElement.updateElementPages(ameta, article, y.getHierarchy());
        }
        updateElement.updateElementExtLinks(ameta, article);
        for (Element abs : JDOMHelper.getChildren(ameta, "abstract")) {
            // Each abstract keeps its own language, found from its nearest xml:lang up to the
            // root.
            article.addDescription(new YDescription(JDOMHelper.getYLang(abs), JDOMHelper.textOfElement(abs), "abstract"));
        }
        // A missing back element gives an empty list, so no references are added.
        for (Element refList : JDOMHelper.optChildren(root.getChild("back"), "ref-list")) {
            updateArticle.updateArticleRefs(refList, article);
        }
        result.add(article);
        return result;
    }

    private YElement journal(Element jmeta) {
        String title = JDOMHelper.getTextTrim(JDOMHelper.optDescendant(jmeta, "journal-title"));
        List<YId> ids = new ArrayList<YId>();
        // An ISSN with pub-type "epub" is stored as EISSN; any other or missing pub-type is stored
        // as print ISSN.
        for (Element issn : JDOMHelper.optChildren(jmeta, "issn")) {
            String scheme = "epub".equals(issn.getAttributeValue("pub-type")) ? "bwmeta1.id-class.EISSN"
                    : "bwmeta1.id-class.ISSN";
            ids.add(new YId(scheme, issn.getTextTrim()));
        }
        // The journal id key is the first ISSN in document order, whatever its type, or the title
        // when there is no ISSN.
        String key = ids.isEmpty() ? title : ids.get(0).getValue();
        YElement journal = new YElement(ID_PREFIX + idGenerator.generateIdSuffix(key))
                .addName(y.canonicalName(YLanguage.Undetermined, title))
                .addStructure(new YStructure(y.getHierarchy()).setCurrent(new YCurrent(YConstants.EXT_LEVEL_JOURNAL_JOURNAL)));
        for (YId id : ids) {
            journal.addId(id);
        }
        // The publisher step runs only when a publisher descendant exists.
        if (JDOMHelper.optDescendant(jmeta, "publisher") != null) {
            updateElement.updateElementPublisher(jmeta, journal);
        }
        return journal;
    }

    private String idOf(String parentId, String value) {
        return ID_PREFIX + idGenerator.generateIdSuffix(parentId, value);
    }

    private Document parse(String xml) throws TransformationException {
        // The builder does not validate. Together with the features below, the DOCTYPE's DTD is
        // not loaded and external general and parameter entities are not resolved.
        SAXBuilder builder = new SAXBuilder(false);
        // The NLM DTD named in the DOCTYPE is not at hand and not needed for reading.
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            return builder.build(new StringReader(xml));
        } catch (Exception e) {
            throw new TransformationException("Cannot parse the NLM article: " + e.getMessage(), e);
        }
    }

    /**
     * Gives this transformer the keyword step that {@link UpdateElement} keeps protected.
     */
    private static class ArticleMetaUpdater extends UpdateElement {
        /**
         * Package-private bridge to the protected updateWithKwdGroups, so read can call it like
         * the other updater steps.
         */
        void updateKeywordGroups(Element ameta, YElement article) {
            updateWithKwdGroups(ameta, article);
        }
    }
}
