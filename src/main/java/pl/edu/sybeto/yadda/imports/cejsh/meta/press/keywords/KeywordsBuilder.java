package pl.edu.sybeto.yadda.imports.cejsh.meta.press.keywords;

import java.util.Collection;
import java.util.EnumMap;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YTagList;

/**
 * Builder for keywords from cejsh.
 * 
 * CEJSH can have several keyword groups with the same language attribute.
 * We want to create simple YTagList with available keywords and language for each of YTagList.
 * We have to build such kind of keywords grouped with languages.
 */
class KeywordsBuilder {

    /**
     * One tag list per language, so several keyword groups sharing a language end up merged into
     * one list. EnumMap iterates in enum declaration order, not input order.
     */
    EnumMap<YLanguage, YTagList> keywords = new EnumMap<YLanguage, YTagList>(YLanguage.class);

    public KeywordsBuilder addKeyword(String language, String value) {
        //do not process blank keywords
        if (!StringUtils.isNotBlank(value))
            return this;
        
        // A null or unknown language code falls back to Undetermined, so such keywords share one
        // list.
        YLanguage ylanguage = YLanguage.byCode(language, YLanguage.Undetermined);
        YTagList tag = keywords.get(ylanguage);
        if (tag == null) {
            tag = new YTagList(ylanguage, "keyword");
            keywords.put(ylanguage, tag);
        }
        tag.addValue(value);

        return this;
    }

    /**
     * Returns a live view of the map's values, so later addKeyword calls show up in it.
     */
    public Collection<YTagList> getKeywords() {
        return keywords.values();
    }
}
