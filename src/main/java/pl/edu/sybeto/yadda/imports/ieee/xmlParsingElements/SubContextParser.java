package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Interface for parsers of sub-elements of context elements      
 */
public interface SubContextParser {
    /**
     * Returns XPath for element relative to the context element
     */
    public String getPathFromContextElement();
    /**
     * passes parsing responsibility of parsing element with
     * subgraphs to the parser
     * @param element to be parsed
     * @param pElement element of the context being enriched
     * @param info current parsing information
     */

    public void parse(Element element, YElement pElement, ParsingInformation info);
}
