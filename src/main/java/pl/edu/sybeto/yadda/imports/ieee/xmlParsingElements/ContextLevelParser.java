package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;

import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Class allows for creation of different Parse trees to parse 
 * subsets of the graph. Note: The parse method from one 
 * object should parse one context element with all sub-elements.
 *
 */
public abstract class ContextLevelParser {
  
    /**
     * Thrown from either parse hook to abandon the current context element; parse swallows it, so
     * nothing of that element is recorded.
     */
    public static class UnparsableElementException extends Exception {
        
    }

    /**
     * Run in insertion order on matching child nodes, before any inner context parser.
     */
    protected ArrayList<SubContextParser> subparsers = new ArrayList<SubContextParser>();
    /**
     * Nested levels, run after all subparsers so the parent element is already filled in.
     */
    protected ArrayList<ContextLevelParser> innerContextParsers = new ArrayList<ContextLevelParser>();

    protected abstract void doInternalInitialParse(YElement yelement, Element element, ParsingInformation info) throws UnparsableElementException;

    protected abstract void doInternalFinalParse(YElement yelement, Element element, ParsingInformation info) throws UnparsableElementException;

    /**
     * Returns XPath for direct subelement of the context element
     */
    public abstract String getPathFromContextElement();

    /**
     * Adds subparser to the parsing. Note that this function does 
     * not test whether correct subelement of the context element is set
     * @param subparser - parser for subelement of context element
     */
    public void addSubGraphParseElement(SubContextParser subparser) {
        subparsers.add(subparser);
    }

    /**
     * Parse the dom4j element - context element(with all sub elements) 
     * and enrich the current parsing information.
     * @param element - element to parse
     * @param info - current parsing information with detected elements
     */
    public void parse(Element element, ParsingInformation info) {
        // A fresh YElement per context element; subparsers and hooks all enrich this same
        // instance.
        YElement yelement = new YElement();
        try {
            doInternalInitialParse(yelement, element, info);
            for (SubContextParser subParse : subparsers) {
                List<Node> subElements = element.selectNodes(subParse.getPathFromContextElement());
                for (Node sub : subElements) {
                    // Non-element nodes selected by the XPath, such as text or attributes, are
                    // ignored.
                    if (sub instanceof Element) 
                        subParse.parse((Element) sub, yelement, info);
                }
            }
            for (ContextLevelParser subParse : innerContextParsers) {
                List<Node> subElements = element.selectNodes(subParse.getPathFromContextElement());
                for (Node sub : subElements) {
                    if (sub instanceof Element) 
                        subParse.parse((Element) sub, info);
                }
            }
            // Skipped if the initial parse or a nested exception aborts, so stack pops in the
            // final hook happen only after a successful initial hook.
            doInternalFinalParse(yelement, element, info);
        } catch (UnparsableElementException e) {

        }
    }
}
