package pl.edu.sybeto.yadda.imports.utils;

import org.dom4j.Element;

/**
 * Small helpers for reading dom4j elements.
 */
public final class Dom4jUtils {

    private Dom4jUtils() {
    }

    /**
     * @return the trimmed value of the attribute, or null when the element has no such attribute
     */
    public static String getAttributeValue(Element element, String name) {
        String value = element.attributeValue(name);
        // An attribute present but empty gives an empty string, not null.
        return value == null ? null : value.trim();
    }

    /**
     * @return the trimmed text of the first child element of that name, or null when there is none
     */
    public static String getSubelementText(Element element, String name) {
        Element sub = element.element(name);
        return sub == null ? null : sub.getTextTrim();
    }
}
