package pl.edu.sybeto.yadda.repo.model.builder;

import pl.edu.sybeto.yadda.repo.model.AttributableObject;
import pl.edu.sybeto.yadda.repo.model.Attribute;

/**
 * Adds attributes to attributable model objects.
 */
public class AttributableBuilder {

    /**
     * Adds a key/value attribute to the object.
     */
    public static void addAttribute(AttributableObject o, String key, String value) {
        // Always adds, even when the key is already present, so one key can hold several values.
        o.getAttributeSet().add(new Attribute(key, value));
    }
}
