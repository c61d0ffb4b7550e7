package pl.edu.sybeto.yadda.desklight.model;

/**
 * A text in one language (a language code, or "" when unknown).
 */
public class LocalizedString {

    private final String lang;

    private final String text;

    public LocalizedString(String lang, String text) {
        // The language may be null when the object is built directly. The importer always passes
        // "" for a missing language.
        this.lang = lang;
        this.text = text;
    }

    public String getLang() {
        return lang;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Prints "en:Title" for ("en", "Title"), and a null part as "null".
        return lang + ":" + text;
    }
}
