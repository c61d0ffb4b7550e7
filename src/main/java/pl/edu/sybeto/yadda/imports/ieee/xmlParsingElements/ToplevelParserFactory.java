/*
 * Returns a ToplevelParser whose parser tree is already built, ready for parseDocument.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

public class ToplevelParserFactory {
    
    public ToplevelParser getTopLevelParser() {
        ToplevelParser topParser = new ToplevelParser();
        topParser.createParsers();
        return topParser;
    }
}
