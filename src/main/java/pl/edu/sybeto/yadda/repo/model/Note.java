package pl.edu.sybeto.yadda.repo.model;

/**
 * A note on an element, in a language.
 */
public class Note extends LocalizedText {

    public Note() {
    }

    /**
     * Language comes first here, unlike in Keyword, and is swapped into LocalizedText's order.
     */
    public Note(String lang, String text) {
        super(text, lang);
    }
}
