package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ParsingInformation;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.SubContextParser;

/**
 * Adds the title of a publication or an article as a name of the element.
 */
public class TitlesParser implements SubContextParser {

    @Override
    public String getPathFromContextElement() {
        return "title";
    }

    @Override
    public void parse(Element element, YElement pElement, ParsingInformation info) {
        String title = element.getTextTrim();
        // Blank titles are skipped. Every other title element adds one more name to the element.
        if (title.length() > 0)
            pElement.addName(new YName(title));
    }
}
