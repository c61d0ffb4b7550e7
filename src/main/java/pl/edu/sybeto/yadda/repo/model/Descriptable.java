package pl.edu.sybeto.yadda.repo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Names and descriptions of an entity, each in a language. One name and one description may be
 * marked as the default one; the default is one of the listed values.
 */
public class Descriptable {

    private List<LocalizedText> names = new ArrayList<LocalizedText>();
    private List<LocalizedText> descriptions = new ArrayList<LocalizedText>();
    /**
     * The defaults are the very objects held in the lists, so isDefault can compare identity.
     */
    private LocalizedText defaultName;
    private LocalizedText defaultDescription;

    public List<LocalizedText> getNames() {
        return names;
    }

    public List<LocalizedText> getDescriptions() {
        return descriptions;
    }

    /**
     * @return the default name, or null when none was set
     */
    public LocalizedText getDefaultName() {
        return defaultName;
    }

    /**
     * @return the default description, or null when none was set
     */
    public LocalizedText getDefaultDescription() {
        return defaultDescription;
    }

    /**
     * Adds a name unless the same text in the same language is already there.
     * @return the listed name
     */
    public LocalizedText addName(String text, String lang) {
        return add(names, text, lang);
    }

    /**
     * Adds a description unless the same text in the same language is already there.
     * @return the listed description
     */
    public LocalizedText addDescription(String text, String lang) {
        return add(descriptions, text, lang);
    }

    /**
     * Marks the name as the default one, adding it first when it is not listed yet.
     */
    public void setDefaultName(String text, String lang) {
        // A new default replaces the old one, and the old one stays listed among the names.
        defaultName = setDefault(names, text, lang);
    }

    /**
     * Marks the description as the default one, adding it first when it is not listed yet.
     */
    public void setDefaultDescription(String text, String lang) {
        defaultDescription = setDefault(descriptions, text, lang);
    }

    /**
     * @return true when the value is the default name or the default description
     */
    public boolean isDefault(LocalizedText value) {
        // This compares identity, not text. A separate LocalizedText with equal text and language
        // is not a default.
        return value != null && (value == defaultName || value == defaultDescription);
    }

    private static LocalizedText find(List<LocalizedText> list, String text, String lang) {
        for (LocalizedText t : list) {
            if (t.matches(text, lang)) {
                return t;
            }
        }
        return null;
    }

    private static LocalizedText add(List<LocalizedText> list, String text, String lang) {
        LocalizedText t = find(list, text, lang);
        // LocalizedText.matches counts null as equal to null, so (null, null) is added only once.
        if (t == null) {
            t = new LocalizedText(text, lang);
            list.add(t);
        }
        return t;
    }

    private static LocalizedText setDefault(List<LocalizedText> list, String text, String lang) {
        LocalizedText t = find(list, text, lang);
        if (t == null) {
            t = new LocalizedText(text, lang);
            // A new default goes to the front of the list. A value that is already listed keeps
            // its place.
            list.add(0, t);
        }
        return t;
    }
}
