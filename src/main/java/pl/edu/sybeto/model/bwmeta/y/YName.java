/*
 * Holds one name as rich text plus a language and a type. The constructors chain down to the
 * four-argument one, and plain strings are wrapped in a single-leaf YRichText.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

/**
 * A name (title) in a language, of a type such as "canonical", "alternative" or "abbreviation".
 */
public class YName implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Undetermined unless a constructor or setter replaces it; the explicit constructors store
     * whatever language they get, including null.
     */
    private YLanguage language = YLanguage.Undetermined;
    private YRichText text;
    private String type;

    public YName() {
    }

    public YName(String text) {
        this(YLanguage.Undetermined, text);
    }

    public YName(YLanguage language, String text) {
        // A name built from language and text alone takes the type AbstractNDA.CANONICAL.
        this(language, text, AbstractNDA.CANONICAL);
    }

    public YName(YLanguage language, String text, String type) {
        this(language, text == null ? null : new YRichText(text), type);
    }

    public YName(YLanguage language, YRichText text, String type) {
        this.language = language;
        this.text = text;
        this.type = type;
    }

    public YLanguage getLanguage() {
        return language;
    }

    public YName setLanguage(YLanguage language) {
        this.language = language;
        return this;
    }

    /**
     * @return the text without markup, or null when none was set
     */
    public String getText() {
        // Flattens the markup, so a title holding a Node around "x" followed by a Leaf "y" reads
        // "xy".
        return text == null ? null : text.toText();
    }

    public YName setText(String text) {
        this.text = text == null ? null : new YRichText(text);
        return this;
    }

    public YRichText getRichText() {
        return text;
    }

    public YName setText(YRichText text) {
        this.text = text;
        return this;
    }

    public String getType() {
        return type;
    }

    public YName setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YName)) {
            return false;
        }
        YName n = (YName) o;
        // Compares the rich text with its markup, so two names that print the same can still
        // differ.
        return language == n.language && Objects.equals(text, n.text) && Objects.equals(type, n.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, text, type);
    }

    @Override
    public String toString() {
        // May return null when no text is set.
        return getText();
    }
}
