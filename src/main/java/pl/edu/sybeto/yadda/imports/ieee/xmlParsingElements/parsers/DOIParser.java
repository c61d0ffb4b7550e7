package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ParsingInformation;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.SubContextParser;

/**
 * Adds the DOI found at the given path as an identifier of the element.
 */
public class DOIParser implements SubContextParser {

    String path;

    /**
     * @param path XPath of the DOI element, relative to the context element
     */
    public DOIParser(String path) {
        this.path = path;
    }

    @Override
    public String getPathFromContextElement() {
        return path;
    }

    @Override
    public void parse(Element element, YElement pElement, ParsingInformation info) {
        // A blank DOI adds no identifier.
        String doi = element.getTextTrim();
        if (doi.length() > 0)
            pElement.addId(new YId("bwmeta1.id-class.DOI", doi));
    }
}
