/*
 * Pairs a language with its words; a null list becomes empty, and a given list is kept as is, so
 * later edits to it show through getWords.
 */
package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keywords in one language.
 */
public class KeywordSet {

    private final String language;

    private final List<String> words;

    public KeywordSet(String language, List<String> words) {
        this.language = language;
        this.words = words == null ? new ArrayList<String>() : words;
    }

    public String getLanguage() {
        return language;
    }

    public List<String> getWords() {
        return words;
    }
}
