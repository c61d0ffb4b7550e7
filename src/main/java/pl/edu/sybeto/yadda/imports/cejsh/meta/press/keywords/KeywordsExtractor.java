/*
 * Collects keywords from the KeywordGroup children of an article header into one YTagList per
 * language, merging groups that share a Language attribute and skipping blank keywords through
 * KeywordsBuilder.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.keywords;

import java.util.Collection;
import java.util.List;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YTagList;

public class KeywordsExtractor {

    private static final String KEYWORD_GROUP = "KeywordGroup";
    private static final String LANGUAGE = "Language";
    private static final String KEYWORD = "Keyword";

    @SuppressWarnings("unchecked")
    public Collection<YTagList> extractFrom(Element articleHeader) {
        KeywordsBuilder keywordsBuilder = new KeywordsBuilder();

        // Only direct children named KeywordGroup are read; a header without any yields an empty
        // collection.
        List<Element> keywordGroups = articleHeader.elements(KEYWORD_GROUP);

        for (Element group : keywordGroups) {
            String language = group.attributeValue(LANGUAGE);
            List<Element> keywords = group.elements(KEYWORD);
            for (Element keyword : keywords) {
                keywordsBuilder.addKeyword(language, keyword.getTextTrim());
            }
        }

        return keywordsBuilder.getKeywords();
    }
}
