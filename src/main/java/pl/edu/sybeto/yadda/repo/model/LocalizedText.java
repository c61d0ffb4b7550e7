package pl.edu.sybeto.yadda.repo.model;

/**
 * A text in a language: a name, a description or a keyword.
 */
public class LocalizedText {

    private String text;
    private String lang;

    public LocalizedText() {
    }

    public LocalizedText(String text, String lang) {
        this.text = text;
        this.lang = lang;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * @return true when both text and language equal the given ones
     */
    public boolean matches(String text, String lang) {
        // Null matches only null. The comparison is case-sensitive, so "EN" and "en" differ.
        return eq(this.text, text) && eq(this.lang, lang);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // Prints e.g. "[en] Title", or "[null] Title" when no language is set.
        return "[" + lang + "] " + text;
    }
}
