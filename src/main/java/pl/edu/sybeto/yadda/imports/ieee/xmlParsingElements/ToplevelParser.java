/*
 * Entry point that runs the parser tree on a parsed document. createParsers wires the article and
 * issue parsers into a volume parser under a publication parser. It must be called before
 * parseDocument, which otherwise has no parser. Each call to parseDocument uses a fresh
 * ParsingInformation.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.vfs.FileObject;
import org.dom4j.Document;
import org.dom4j.Element;

import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.elsevier.elsevierReader.ElsevierContentSource;

public class ToplevelParser {
    PublicationLevelParser parser;
    
    public void createParsers() {
        ArticleLevelParser artPars = new ArticleLevelParser();
        IssueLevelParser issPars = new IssueLevelParser();
        VolumeLevelParser volPars = new VolumeLevelParser(issPars, artPars);
        parser = new PublicationLevelParser(volPars);
                
    }
    

    /**
     * Parse document with possible descendants. 
     * Performs subset of actions, needed to parse this subset of documents
     * @param document
     */
    public List<MetadataPart> parseDocument(Document document, FileObject toplevel, ElsevierContentSource contentSource) {
        Element el = document.getRootElement();
        ParsingInformation structure = new ParsingInformation(toplevel, contentSource);
        List<MetadataPart> result = new ArrayList<MetadataPart>();
        // Only a root named publication, in any letter case, is parsed; any other root yields an
        // immutable empty list.
        if (ContextAndToplevelConstants.START_JOURNAL.equalsIgnoreCase(el.getName())) {
            parser.parse(el, structure);
            return structure.getMetaParts();
        }else
            return Collections.emptyList();
    
    }
}
