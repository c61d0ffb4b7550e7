/*
 * Turns the trimmed text of an article's abstract element into one description with undetermined
 * language, attached to the element being built.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ParsingInformation;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.SubContextParser;

/**
 * Adds the abstract of an article as a description of type <code>abstract</code>.
 */
public class AbstractParser implements SubContextParser {

    @Override
    public String getPathFromContextElement() {
        return "articleinfo/abstract";
    }

    @Override
    public void parse(Element element, YElement pElement, ParsingInformation info) {
        // getTextTrim strips surrounding whitespace, so an abstract holding only whitespace counts
        // as empty.
        String text = element.getTextTrim();
        // This check keeps a blank abstract element from adding an empty description.
        if (text.length() > 0)
            pElement.addDescription(new YDescription(YLanguage.Undetermined, text, "abstract"));
    }
}
