package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every desklight record that has an external id: its version, localized names and
 * descriptions, and a tree of attributes. Setting a list or set to null leaves it empty.
 */
public abstract class Identified {

    /**
     * May be null, because recreateIdentified sets it only when the source has an "id" key.
     */
    private String extId;

    private String version;

    private LocalizedStringSet names = new LocalizedStringSet();

    private LocalizedStringSet descriptions = new LocalizedStringSet();

    /**
     * Entries may be null, because the importer keeps a slot for every attribute map, even one
     * that builds no node.
     */
    private List<AttributeNode> attributes = new ArrayList<AttributeNode>();

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Compares this record's version with the other's: numerically when both are numbers, else as
     * text; a missing version is lower than any other.
     *
     * @return negative, zero or positive as this version is lower, equal or higher
     */
    public int compareVersion(Identified other) {
        String a = version;
        String b = other == null ? null : other.getVersion();
        if (a == null || b == null) {
            // If only this version is missing the result is 0 - 1 = -1, if only the other's is
            // missing it is 1, and if both are missing it is 0. A null other counts as a missing
            // version.
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        }
        try {
            // Compared as numbers, "9" is below "10", which text order would reverse. Surrounding
            // spaces are ignored only here, so " 5" equals "5". If either side is not a whole
            // number that fits a long, untrimmed text order applies, and "1.2" comes out higher
            // than "1.10".
            return Long.valueOf(a.trim()).compareTo(Long.valueOf(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    public LocalizedStringSet getNames() {
        return names;
    }

    public void setNames(LocalizedStringSet names) {
        this.names = names == null ? new LocalizedStringSet() : names;
    }

    /**
     * Sets the name in the given language, replacing an earlier one in that language.
     */
    public void setName(String lang, String text) {
        // Goes through LocalizedStringSet.set, so the first name set becomes the default, and a
        // null lang counts as a language of its own.
        names.set(new LocalizedString(lang, text));
    }

    public LocalizedStringSet getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(LocalizedStringSet descriptions) {
        this.descriptions = descriptions == null ? new LocalizedStringSet() : descriptions;
    }

    /**
     * Sets the description in the given language, replacing an earlier one in that language.
     */
    public void setDescription(String lang, String text) {
        descriptions.set(new LocalizedString(lang, text));
    }

    /**
     * @return the description text in the given language, or null if there is none
     */
    public String getDescription(String lang) {
        // Matches the language exactly, checking the default first. "" and null are different
        // languages here.
        LocalizedString ls = descriptions.get(lang);
        return ls == null ? null : ls.getText();
    }

    public List<AttributeNode> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeNode> attributes) {
        this.attributes = attributes == null ? new ArrayList<AttributeNode>() : attributes;
    }

    /**
     * Adds an attribute with no children; an attribute already held under the key is kept, so a
     * key may carry several values.
     */
    public void setAttribute(String key, String value) {
        attributes.add(new AttributeNode(key, value));
    }
}
