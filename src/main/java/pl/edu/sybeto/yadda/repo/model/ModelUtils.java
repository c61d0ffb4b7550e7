package pl.edu.sybeto.yadda.repo.model;

import java.util.List;

/**
 * Helpers reading model objects.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    /**
     * @return the text of the default name, else of the first name, else null
     */
    public static String getDefaultNameString(ExtIdObject o) {
        Descriptable d = o.getDescriptable();
        // Throws NullPointerException when the object's Descriptable was set to null.
        return text(d.getDefaultName(), d.getNames());
    }

    /**
     * @return the text of the default description, else of the first description, else null
     */
    public static String getDefaultDescriptionString(ExtIdObject o) {
        Descriptable d = o.getDescriptable();
        return text(d.getDefaultDescription(), d.getDescriptions());
    }

    private static String text(LocalizedText def, List<LocalizedText> all) {
        if (def != null) {
            return def.getText();
        }
        // An empty list gives null. A listed value whose text is null also gives null.
        return all.isEmpty() ? null : all.get(0).getText();
    }
}
