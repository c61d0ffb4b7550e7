/*
 * Holder for one KeywordGroup element: its Class and Language attributes, either of which may be
 * null, and its Keyword children in order.
 */
package pl.edu.sybeto.yadda.imports.oldspringer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keywords of one class (e.g. "Key words", "PACS", "MSC") in one language.
 */
public class XKeywordGroup {

    private String keywordClass;
    private String keywordLanguage;
    /**
     * Final and filled in place; an empty Keyword element adds an empty string.
     */
    private final List<String> keywords = new ArrayList<String>();

    public String getKeywordClass() {
        return keywordClass;
    }

    public void setKeywordClass(String keywordClass) {
        this.keywordClass = keywordClass;
    }

    public String getKeywordLanguage() {
        return keywordLanguage;
    }

    public void setKeywordLanguage(String keywordLanguage) {
        this.keywordLanguage = keywordLanguage;
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
