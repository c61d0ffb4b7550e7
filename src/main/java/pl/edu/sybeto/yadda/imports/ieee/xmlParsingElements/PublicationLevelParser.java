/*
 * Parses the publication root. It sets the id from publicationinfo and runs the title, ISSN, ISBN,
 * LCCN, CODEN and date sub-parsers, then hands off to the publisher parser and the volume parser.
 * Before the nested levels run, it pushes its own element and an ancestor entry onto the shared
 * stacks so that issues and articles below inherit them. The final parse pops these once
 * everything underneath is done. If a publisher was found, the final parse also adds it to the
 * publication as a publisher contributor.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.Node;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.AmsIdBasedIdGeneratorAndSetter;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.CodenParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.DateParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.IsbnParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.IssnParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.LccnParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.TitlesParser;

public class PublicationLevelParser extends ContextLevelParser {

    VolumeLevelParser subparser;
    PublisherParser pubParser = new PublisherParser();
    AmsIdBasedIdGeneratorAndSetter idSetter = new AmsIdBasedIdGeneratorAndSetter("publicationinfo");
    
    public PublicationLevelParser(VolumeLevelParser subparser) {
        this.subparser = subparser;
        // The publisher parser goes first, so info.publisher and its institution list are set
        // before any article assembles its part.
        innerContextParsers.add(pubParser);
        innerContextParsers.add(subparser);
        insertStandardParsers();
    }

    private void insertStandardParsers() {
        addSubGraphParseElement(new TitlesParser());
        addSubGraphParseElement(new IssnParser());
        addSubGraphParseElement(new IsbnParser());
        addSubGraphParseElement(new LccnParser());
        addSubGraphParseElement(new CodenParser());
        addSubGraphParseElement(new DateParser("publicationinfo"));
    }

    public void setHierarchy(YElement yelement, Element element, ParsingInformation info) {
	//hardcoded according to publication type
        String hierarchy = "bwmeta1.hierarchy-class.hierarchy_Journal";
        

	// The hierarchy stays the journal class for every publication type; a type such as
	// "Conference" only sets the flag.
	boolean conference = false;
	for (Object pType: element.selectNodes("publicationinfo/publicationtype")){
	    Element el = (Element)pType;
	    if ("periodical".equalsIgnoreCase(el.getTextTrim()))
		hierarchy = "bwmeta1.hierarchy-class.hierarchy_Journal";
	    if ("conference".equalsIgnoreCase(el.getTextTrim())){
		hierarchy = "bwmeta1.hierarchy-class.hierarchy_Journal";
		conference = true;	
	    }
	}
	
        YStructure struct = new YStructure(hierarchy);
        struct.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Journal"));
        yelement.addStructure(struct);
        // Uses the id already set by the id setter, so setHierarchy must run after it.
        YAncestor anc = new YAncestor("bwmeta1.level.hierarchy_Journal_Journal", yelement.getId());
	// The name comes from the direct title child of the publication element.
	anc.addName(new YName(element.elementTextTrim("title")));
        info.ancestors.push(anc);
	info.conferece = conference;
	info.hierarchy = hierarchy;
        
        
        
        info.highLevelElements.push(yelement);
    }

    @Override
    protected void doInternalInitialParse(YElement yelement, Element element, ParsingInformation info) {
        try{
            idSetter.parse((Element) element.selectNodes(idSetter.getPathFromContextElement()).get(0), yelement, info, true);
        } catch(AmsIdBasedIdGeneratorAndSetter.NoAmsIdException ex) {
            // A missing amsid is logged, and parsing of the publication continues.
            Logger.getLogger(PublicationLevelParser.class.getName()).log(Level.SEVERE, null, ex);

            
        }
        setHierarchy(yelement, element, info);
    }

    @Override
    protected void doInternalFinalParse(YElement yelement, Element element, ParsingInformation info) {
        if (info.publisher != null) {
            YContributor contributor = new YContributor();
            contributor.setInstitution(true);
            contributor.setRole("publisher");
            contributor.addAffiliationRef(info.publisher.getId());
            contributor.addName(info.publisher.getDefaultName());
            yelement.addContributor(contributor);

        }
        // These pops mirror the pushes in setHierarchy and need highLevelsAMSIdPath to hold an
        // entry; an empty Stack throws EmptyStackException.
        info.highLevelsAMSIdPath.pop();
        info.ancestors.pop();
        info.highLevelElements.pop();
    }

    @Override
    public String getPathFromContextElement() {
        return "publication";
    }
}
