/*
 * Turns each publicationinfo/publisher element into an institution shared by the publication and
 * its articles. The initial parse builds the id from a fixed prefix plus an IdGenerator suffix
 * computed from publishername, and stores the name. The address sub-parser then runs on the same
 * element. The final parse copies the id, names and attributes into a YInstitution.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.AddressParser;

public class PublisherParser extends ContextLevelParser{
    IdGenerator idGen = new IdGenerator();
    MetadataPart part;
    
    public PublisherParser(){
        insertStandardParsers();
    }
    
    private void insertStandardParsers(){
        addSubGraphParseElement(new AddressParser());
    }

    @Override
    protected void doInternalInitialParse(YElement yelement, Element element, ParsingInformation info) throws UnparsableElementException {
        String name = element.elementTextTrim("publishername");
        String idPrefix = "bwmeta1.element.ieee-publisher-";
        // The suffix is computed from the publisher name alone, so two publishers with the same
        // name give the generator the same input.
        String idSuff = idGen.generateIdSuffix(new String[] { name });
        String id = idPrefix + idSuff;
        yelement.setId(id);
        yelement.addName(new YName(name));
    }

    @Override
    protected void doInternalFinalParse(YElement yelement, Element element, ParsingInformation info) throws UnparsableElementException {
        YInstitution publisher = new YInstitution();
        publisher.setId(yelement.getId());
        publisher.setNames(yelement.getNames());
        publisher.setAttributes(yelement.getAttributes());
        List<YExportable> list = new ArrayList<YExportable>();
        list.add(publisher);
        // The one-element list is appended for articles to add to their parts. info.publisher is
        // overwritten each time, so with several publishers the last one becomes the contributor.
        info.otherElementsFromHighLevels.add(list);
        info.publisher = publisher;
    }

    @Override
    public String getPathFromContextElement() {
        return "publicationinfo/publisher";
    }
    
    
}
