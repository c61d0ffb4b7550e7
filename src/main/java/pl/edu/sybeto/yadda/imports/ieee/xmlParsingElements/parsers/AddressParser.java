package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ParsingInformation;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.SubContextParser;

/**
 * Adds the address of a publisher (the texts of the children of <code>address</code>, such as city
 * and country, joined by commas) as the <code>address</code> attribute.
 */
public class AddressParser implements SubContextParser {

    @Override
    public String getPathFromContextElement() {
        return "address";
    }

    @Override
    public void parse(Element element, YElement pElement, ParsingInformation info) {
        StringBuilder address = new StringBuilder();
        // Children with blank text are skipped, so no empty segments appear: city "Paris" and
        // country "France" give "Paris, France".
        for (Object o : element.elements()) {
            String part = ((Element) o).getTextTrim();
            if (part.length() > 0)
                address.append(address.length() > 0 ? ", " : "").append(part);
        }
        // An address with no text in its children falls back to its own text; if that is blank
        // too, no attribute is added.
        if (address.length() == 0)
            address.append(element.getTextTrim());
        if (address.length() > 0)
            pElement.addAttribute("address", address.toString());
    }
}
