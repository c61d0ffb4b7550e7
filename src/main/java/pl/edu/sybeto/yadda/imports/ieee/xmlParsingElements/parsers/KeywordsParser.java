/*
 * Collects the non-empty trimmed keywordterm texts of one keywordset into a fresh tag list of
 * undetermined language. Each call builds its own list and attaches it only when at least one term
 * was found.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.ParsingInformation;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.SubContextParser;

/**
 * Adds each keyword set of an article
 * (<code>&lt;keywordset&gt;&lt;keyword&gt;&lt;keywordterm/&gt;</code>) as a tag list of type
 * <code>keyword</code>.
 */
public class KeywordsParser implements SubContextParser {

    @Override
    public String getPathFromContextElement() {
        return "articleinfo/keywordset";
    }

    @Override
    public void parse(Element element, YElement pElement, ParsingInformation info) {
        YTagList tags = new YTagList(YLanguage.Undetermined, "keyword");
        // This relative XPath passes over keyword elements that have no keywordterm child.
        for (Object o : element.selectNodes("keyword/keywordterm")) {
            String term = ((Element) o).getTextTrim();
            if (term.length() > 0)
                tags.addValue(term);
        }
        // An empty set adds no tag list.
        if (tags.size() > 0)
            pElement.addTagList(tags);
    }
}
