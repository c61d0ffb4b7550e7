/*
 * Holds one description as rich text with its language and a type; string inputs are wrapped in
 * YRichText, and getText gives them back without markup.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

/**
 * A description (abstract, note, comment...) in a language.
 */
public class YDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only the no-argument constructor leaves this at Undetermined; the other constructors store
     * whatever language they are given, null included.
     */
    private YLanguage language = YLanguage.Undetermined;
    private YRichText text;
    private String type;

    public YDescription() {
    }

    public YDescription(YLanguage language, String text) {
        this(language, text, null);
    }

    public YDescription(YLanguage language, String text, String type) {
        // A null string stays null instead of becoming an empty rich text, so getText returns null
        // again.
        this(language, text == null ? null : new YRichText(text), type);
    }

    public YDescription(YLanguage language, YRichText text, String type) {
        this.language = language;
        this.text = text;
        this.type = type;
    }

    public YLanguage getLanguage() {
        return language;
    }

    public YDescription setLanguage(YLanguage language) {
        this.language = language;
        return this;
    }

    /**
     * @return the text without markup, or null
     */
    public String getText() {
        return text == null ? null : text.toText();
    }

    public YDescription setText(String text) {
        this.text = text == null ? null : new YRichText(text);
        return this;
    }

    public YRichText getRichText() {
        return text;
    }

    /**
     * Overloads setText(String) with the rich form, so a bare null argument is ambiguous and needs
     * a cast to pick one of the two.
     */
    public YDescription setText(YRichText text) {
        this.text = text;
        return this;
    }

    public String getType() {
        return type;
    }

    public YDescription setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YDescription)) {
            return false;
        }
        YDescription d = (YDescription) o;
        // Languages compare by identity with ==, text and type with null-safe equality; the
        // instanceof check above already rejects null.
        return language == d.language && Objects.equals(text, d.text) && Objects.equals(type, d.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, text, type);
    }
}
