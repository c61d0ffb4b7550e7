package pl.edu.sybeto.yadda.repo.model.builder;

import pl.edu.sybeto.yadda.repo.model.ExtIdObject;

/**
 * Sets names and descriptions of model entities.
 */
public class DescriptableBuilder {

    /**
     * Sets the default name; it is listed among the names too.
     */
    public static void setDefaultName(ExtIdObject o, String text, String lang) {
        // Setting a new default leaves the previous default listed as an ordinary name.
        o.getDescriptable().setDefaultName(text, lang);
    }

    public static void addName(ExtIdObject o, String text, String lang) {
        // Text and language already listed together are not added again.
        o.getDescriptable().addName(text, lang);
    }

    /**
     * Sets the default description; it is listed among the descriptions too.
     */
    public static void setDefaultDescription(ExtIdObject o, String text, String lang) {
        // Setting a new default leaves the previous default listed as an ordinary description.
        o.getDescriptable().setDefaultDescription(text, lang);
    }

    public static void addDescription(ExtIdObject o, String text, String lang) {
        o.getDescriptable().addDescription(text, lang);
    }
}
