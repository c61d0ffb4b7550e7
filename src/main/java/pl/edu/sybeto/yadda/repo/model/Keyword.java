package pl.edu.sybeto.yadda.repo.model;

/**
 * A keyword of an element, in a language.
 */
public class Keyword extends LocalizedText {

    public Keyword() {
    }

    public Keyword(String text, String lang) {
        // Same argument order as LocalizedText: text first, then language.
        super(text, lang);
    }
}
