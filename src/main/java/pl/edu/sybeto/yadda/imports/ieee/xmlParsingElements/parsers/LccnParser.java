package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ParsingInformation;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.SubContextParser;

/**
 * Adds the Library of Congress control number of a publication as an identifier of the element.
 */
public class LccnParser implements SubContextParser {

    @Override
    public String getPathFromContextElement() {
        return "publicationinfo/lccn";
    }

    @Override
    public void parse(Element element, YElement pElement, ParsingInformation info) {
        String value = element.getTextTrim();
        // Blank lccn text adds no identifier. Any other trimmed value is stored as given.
        if (value.length() > 0)
            pElement.addId(new YId("bwmeta1.id-class.LCCN", value));
    }
}
