/*
 * Records an issue element so articles can link to it by issue number. The initial parse sets the
 * id from the issue element itself, names it after its issuenum text and gives it a Journal_Number
 * structure under the current ancestors. It then stores the element, an ancestor entry pointing to
 * it and its amsid in the issue tables of ParsingInformation. Nothing is added to info.parts here;
 * the issue reaches the output only inside the parts of articles that name its number.
 */
package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.AmsIdBasedIdGeneratorAndSetter;

public class IssueLevelParser extends ContextLevelParser {
    /**
     * The path "." makes the id setter read the issue element itself.
     */
    AmsIdBasedIdGeneratorAndSetter idSetter = new AmsIdBasedIdGeneratorAndSetter(".");
    
    //local logic
    String num;    	
    
    /**
     * Each issuenum child adds a name. num keeps the last child's text and must be set before
     * setHierarchy reads it.
     */
    private void addNum(YElement yelement, Element element, ParsingInformation info){
        num = null;
        
    	Iterator<Element> ams = element.elements("issuenum").iterator();
        while (ams.hasNext()) {
            Element subEl = ams.next();
            yelement.addName(new YName(YLanguage.Undetermined, subEl.getTextTrim()));
	        num = subEl.getTextTrim();
        }
    }
    
    public void setHierarchy(YElement yelement, Element element, ParsingInformation info){
        YStructure struct = new YStructure(info.hierarchy);
        struct.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Number"));
        for (YAncestor anc:info.ancestors)
            struct.addAncestor(anc);
        yelement.addStructure(struct);
        // Unlike the publication, the issue is not pushed onto info.ancestors; articles pick this
        // ancestor up only by issue number.
        YAncestor me = new YAncestor("bwmeta1.level.hierarchy_Journal_Number", yelement.getId());
        me.addName(yelement.getDefaultName());
        // With no issuenum, num is null here and the issue is not registered by number.
        if (num == null)
            return;
        // A later issue with the same number overwrites the earlier one in these tables.
        info.issues.put(num, yelement);
        info.issuesNUmToAncestors.put(num, me);
        YAttribute amsidAttr = yelement.getOneAttribute("amsid");
    	String amsid = amsidAttr == null ? null : amsidAttr.getValue(); 
        // Hashtable rejects null values, so issues without an amsid attribute get no entry.
        if (amsid != null)
            info.issuesToAmsIds.put(num, amsid);
        
    }
    
    
    @Override
    protected void doInternalInitialParse(YElement yelement, Element element, ParsingInformation info) {
        try{
            // Unlike an article, an issue with no amsid is only logged, and it is still numbered
            // and registered.
            idSetter.parse((Element) element.selectNodes(idSetter.getPathFromContextElement()).get(0), yelement, info, false);
        } catch(AmsIdBasedIdGeneratorAndSetter.NoAmsIdException ex) {
            Logger.getLogger(IssueLevelParser.class.getName()).log(Level.SEVERE, null, ex);

        }
        addNum(yelement, element, info);
        setHierarchy(yelement, element, info);
    }

    @Override
    protected void doInternalFinalParse(YElement yelement, Element element, ParsingInformation info) {
        
    }

    @Override
    public String getPathFromContextElement() {
        return "volumeinfo/issue";
    }
    
}
