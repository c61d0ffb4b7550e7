package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ParsingInformation;

/**
 * Gives an element its id from the IEEE AMS id (<code>amsid</code> or <code>idamsid</code>) of
 * the given element, and keeps that AMS id as the <code>amsid</code> attribute. The AMS ids of the
 * levels above the issue (the publication) also form the path under which the article files lie,
 * so they are pushed onto {@link ParsingInformation#highLevelsAMSIdPath}.
 */
public class AmsIdBasedIdGeneratorAndSetter {

    /**
     * Thrown when the element holds no AMS id.
     */
    public static class NoAmsIdException extends Exception {
        private static final long serialVersionUID = 1L;

        public NoAmsIdException(String message) {
            super(message);
        }
    }

    public static final String ID_PREFIX = "bwmeta1.element.ieee-";

    public static final String AMSID_ATTRIBUTE = "amsid";

    String path;

    /**
     * @param path XPath of the element holding the AMS id, relative to the context element
     */
    public AmsIdBasedIdGeneratorAndSetter(String path) {
        this.path = path;
    }

    public String getPathFromContextElement() {
        return path;
    }

    /**
     * @param element element holding the AMS id
     * @param yelement element to get the id
     * @param info current parsing information
     * @param highLevel true when the AMS id is pushed onto the path of the high levels
     * @throws NoAmsIdException when the element holds no AMS id
     */
    public void parse(Element element, YElement yelement, ParsingInformation info, boolean highLevel) throws NoAmsIdException {
        // amsid is preferred; idamsid is used only when amsid is missing or blank.
        String amsid = element.elementTextTrim("amsid");
        if (amsid == null || amsid.length() == 0)
            amsid = element.elementTextTrim("idamsid");
        if (amsid == null || amsid.length() == 0)
            throw new NoAmsIdException("No AMS id in " + element.getPath());
        // A publicationinfo element with amsid 123 gets the id
        // "bwmeta1.element.ieee-publication-123".
        yelement.setId(ID_PREFIX + levelName(element) + "-" + amsid);
        // Stored without the prefix; the article and issue levels read this attribute back.
        yelement.addAttribute(AMSID_ATTRIBUTE, amsid);
        // The caller that passes true must pop the entry in its final parse.
        if (highLevel)
            info.highLevelsAMSIdPath.push(amsid);
    }

    /**
     * AMS ids of different levels are counted apart, so the level goes into the id.
     */
    private static String levelName(Element element) {
        String name = element.getName();
        if ("publicationinfo".equals(name))
            return "publication";
        if ("articleinfo".equals(name))
            return "article";
        // Other element names, such as "issue", go into the id unchanged.
        return name;
    }
}
