package pl.edu.sybeto.yadda.imports.utils;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

/**
 * Small factory of Y model parts used by the importers: names, affiliations and content files,
 * built in one hierarchy (the journal hierarchy).
 */
public class YModelToolbox {

    private String canonicalNameDefault;

    /**
     * Fixed for every instance: all elements built with this toolbox share the journal hierarchy.
     */
    private final String hierarchy = "bwmeta1.hierarchy-class.hierarchy_Journal";

    /**
     * Sets the text a canonical name gets when the text given for it is empty.
     */
    public void setCanonicalNameDefault(String canonicalNameDefault) {
        this.canonicalNameDefault = canonicalNameDefault;
    }

    /**
     * @return a canonical name of the text; a null or blank text gives the canonical name
     *         default
     */
    public YName canonicalName(YLanguage lang, String text) {
        // A null String passes a null rich text on, which then gets the default.
        return canonicalName(lang, text == null ? null : new YRichText(text));
    }

    /**
     * @return a canonical name of the rich text; a null or blank text gives the canonical name
     *         default
     */
    public YName canonicalName(YLanguage lang, YRichText text) {
        // Text that is only white space counts as empty as well. The default is whatever was set
        // last, and null until a default is set.
        if (text == null || text.toText().trim().isEmpty()) {
            text = new YRichText(canonicalNameDefault);
        }
        return new YName(lang, text, AbstractNDA.CANONICAL);
    }

    /**
     * @return a name of the given type
     */
    public YName name(YLanguage lang, String text, String type) {
        return new YName(lang, text, type);
    }

    /**
     * @return an affiliation with the given reference id and text
     */
    public YAffiliation affiliation(String ref, String text) {
        return new YAffiliation(ref, text);
    }

    /**
     * @return a content file of the given type and mime type at one location
     */
    public YContentFile contentFile(String id, String type, String mime, String location) {
        return new YContentFile().setId(id).setType(type).setFormat(mime).addLocation(location);
    }

    /**
     * @return the hierarchy the elements of this toolbox are placed in
     */
    public String getHierarchy() {
        return hierarchy;
    }
}
