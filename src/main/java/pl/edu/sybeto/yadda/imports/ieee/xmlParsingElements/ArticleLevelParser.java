/*
 * Turns one article element into a metadata part that bundles the article with the
 * publication-level elements, the publisher and its issue. The initial parse sets the id, builds
 * the article's structure from the ancestors and hierarchy that higher levels left in the shared
 * ParsingInformation, and creates the part. The inherited parse then runs the article sub-parsers
 * on the same element. The final parse stamps the part with the article id and appends it to
 * info.parts, so the part field carries state between those two calls.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.AbstractParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.AmsIdBasedIdGeneratorAndSetter;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.ContributorsParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.DOIParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.DateParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.KeywordsParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.PageNumberParser;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.TitlesParser;

public class ArticleLevelParser extends ContextLevelParser {
    
    private static final Logger log = LoggerFactory.getLogger(ArticleLevelParser.class);

    
    AmsIdBasedIdGeneratorAndSetter idSetter = new AmsIdBasedIdGeneratorAndSetter("articleinfo");
    /**
     * Created in the initial parse and finished in the final parse of the same article; each new
     * article replaces it.
     */
    MetadataPart part;
    
    ArticleContentFinder contentProcessor;

    public ArticleLevelParser() {
        insertStandardParsers();
        contentProcessor = new ArticleContentFinder();
    }

    
    private void insertStandardParsers() {
        addSubGraphParseElement(new TitlesParser());
        addSubGraphParseElement(new ContributorsParser());
        addSubGraphParseElement(new AbstractParser());
        addSubGraphParseElement(new KeywordsParser());
        addSubGraphParseElement(new DOIParser("articleinfo/articledoi"));
        addSubGraphParseElement(new DateParser("articleinfo"));
	    addSubGraphParseElement(new PageNumberParser());
        
    }

    /**
     * Entity order in the part is the article, then each higher-level element, then the
     * publisher-type lists, then the matching issue if there is one. The content lookup runs
     * before the sub-parsers have added titles or contributors.
     */
    public void setHierarchyCreateMetaPartAndFindContent(YElement yelement, Element element, ParsingInformation info) {
        part = new MetadataPart();
        part.addEntity(yelement);
        String issueNum = null;
        
        
        // If there are several issuenum nodes, the last one wins; if there are none, issueNum
        // stays null.
        Iterator<Element> ams = element.selectNodes("articleinfo/issuenum").iterator();
        while (ams.hasNext()) {
            Element subEl = ams.next();
            issueNum = subEl.getTextTrim();
        }
                
        YStructure struct = new YStructure(info.hierarchy);
        struct.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Article"));
        for (YAncestor anc:info.ancestors)
            struct.addAncestor(anc);
        for (YElement el: info.highLevelElements)
            part.addEntity(el);
        for (List<YExportable> li:info.otherElementsFromHighLevels)
            for (YExportable ex: li)
                part.addEntity(ex);
        // The issue is linked only when IssueLevelParser registered that number; for example,
        // issuenum "3" with no issue numbered "3" leaves the article with no issue ancestor and no
        // issue entity.
        if (StringUtils.isNotBlank(issueNum) && info.issuesNUmToAncestors.containsKey(issueNum)){
            struct.addAncestor(info.issuesNUmToAncestors.get(issueNum));
            part.addEntity(info.issues.get(issueNum));
        }
        
        yelement.addStructure(struct);
        
        
        // If the article has no amsid attribute, get(0) throws; the catch skips the content lookup
        // but keeps the article.
        try{
            YAttribute amsid = yelement.getAttributes("amsid").get(0);
            if (amsid != null){
                contentProcessor.parse(element, yelement, info, amsid.getValue(), issueNum);
            }
        }catch(IndexOutOfBoundsException ex) {

        }

        

    }

    @Override
    protected void doInternalInitialParse(YElement yelement, Element element, ParsingInformation info) throws UnparsableElementException {
        try{
            // A missing amsid becomes UnparsableElementException, so no part is created, the
            // sub-parsers and final parse are skipped, and nothing is added for this article.
            idSetter.parse((Element) element.selectNodes(idSetter.getPathFromContextElement()).get(0), yelement, info, false);
        }catch(AmsIdBasedIdGeneratorAndSetter.NoAmsIdException ex){
            log.error(ex.getMessage());
            throw new UnparsableElementException();
            
        }
        setHierarchyCreateMetaPartAndFindContent(yelement, element, info);
    }

    @Override
    protected void doInternalFinalParse(YElement yelement, Element element, ParsingInformation info) {
        part.setId(yelement.getId());
        info.parts.add(part);
    }

    @Override
    public String getPathFromContextElement() {
        return "article";
    }
    
}
