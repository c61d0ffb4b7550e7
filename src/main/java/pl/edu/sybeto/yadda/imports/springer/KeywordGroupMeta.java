package pl.edu.sybeto.yadda.imports.springer;

import pl.edu.sybeto.model.bwmeta.y.YLanguage;

/**
 * What a Springer keyword group becomes: the tag list type its keywords go to and/or the
 * classification of the category references made of them (either may be null), and the
 * language to use when the group names none.
 */
public class KeywordGroupMeta {

    protected final YLanguage lang;

    protected final String tagType;

    protected final String classification;

    /**
     * Nothing is checked: null values are kept as given.
     */
    public KeywordGroupMeta(YLanguage lang, String tagType, String classification) {
        this.lang = lang;
        this.tagType = tagType;
        this.classification = classification;
    }

    public YLanguage getLang() {
        return lang;
    }

    public String getTagType() {
        return tagType;
    }

    public String getClassification() {
        return classification;
    }
}
