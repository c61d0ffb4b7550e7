package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ParsingInformation;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.SubContextParser;

/**
 * Sets the page range of an article
 * (<code>&lt;artpagenums startpage="1" endpage="9"/&gt;</code>) as the position of the article in
 * its structure. The structure must be there already.
 */
public class PageNumberParser implements SubContextParser {

    @Override
    public String getPathFromContextElement() {
        return "articleinfo/artpagenums";
    }

    @Override
    public void parse(Element element, YElement pElement, ParsingInformation info) {
        String start = StringUtils.trimToNull(element.attributeValue("startpage"));
        String end = StringUtils.trimToNull(element.attributeValue("endpage"));
        // Without a start page nothing is set, even if an end page is present.
        if (start == null)
            return;
        YStructure structure = pElement.getStructure(info.hierarchy);
        // If no structure exists for info.hierarchy, or it has no current level, the pages are
        // dropped.
        if (structure == null || structure.getCurrent() == null)
            return;
        // startpage "1" and endpage "9" give "1-9". A missing end, or endpage "1", gives "1".
        structure.getCurrent().setPosition(end == null || end.equals(start) ? start : start + "-" + end);
    }
}
