package pl.edu.sybeto.yadda.imports.oldspringer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract: its paragraphs and headers in order, and its declared language (may be null).
 */
public class XAbstract {

    /**
     * Live list, never null. The parser adds to it directly in document order.
     */
    private final List<String> parts = new ArrayList<String>();
    private String language;

    public List<String> getParts() {
        return parts;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
