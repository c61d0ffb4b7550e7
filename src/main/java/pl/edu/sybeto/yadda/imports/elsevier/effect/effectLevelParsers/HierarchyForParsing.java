package pl.edu.sybeto.yadda.imports.elsevier.effect.effectLevelParsers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

/**
 * 
 *Class whih store current hierarchy, and allows to find ancestors and possible id elements.
 */
public class HierarchyForParsing {
    /**
     * Head is the deepest level. After every putNextElement, levels strictly decrease from head to
     * tail.
     */
    ArrayDeque<ElsevierLevelHierarchy> currentHierarchy = new ArrayDeque<ElsevierLevelHierarchy>();

    /**
     * clears hierarchy down to the given level inclusive
     * @param level
     */
    public void clearHierarchysToLevel(int level) {
        // Because levels fall toward the tail, popping can stop at the first level below the given
        // one.
        while (!currentHierarchy.isEmpty() && currentHierarchy.peek().level >= level) {
            currentHierarchy.pop();
        }
    }
    /**
     * simulates putting next _Element line to the H4P
     * @param elem - next element  
     */
    public void putNextElement(ElsevierLevelHierarchy elem) {
        // An element at level n replaces its previous sibling and everything deeper before it is
        // pushed.
        clearHierarchysToLevel(elem.level);
        currentHierarchy.push(elem);
    }
    /**
     * 
     * @return all ID elements from the hierarchy
     */
    public ArrayList<YElement> getIdElements() {
        ArrayList<YElement> elems = new ArrayList<YElement>();
        // Iterates from the deepest level outward, so the ID elements of deeper levels come first.
        for(ElsevierLevelHierarchy hier : currentHierarchy) {
            elems.addAll(hier.getIdElements());
        }
        return elems;
        
    }
    /**
     * sets all ancestors for inderlying structure in the hierarchy
     * @param structure
     */
    public void addAncestorsToStructure(YStructure structure) {
        // Runs from the outermost level inward, so ancestors are added top-down.
        Iterator<ElsevierLevelHierarchy> revIt = currentHierarchy.descendingIterator();
        while (revIt.hasNext()) {
            ElsevierLevelHierarchy hier = revIt.next();
                hier.addAncestorsToStructure(structure);
        }
    }
    /**
     * 
     * @return all exportable elements from the hierarchy
     */
    public Collection<YExportable> getExportables() {
        HashMap<String, YExportable> map = new HashMap<String, YExportable>();
        // Walks from the outermost level inward, so a deeper element with the same id replaces an
        // outer one. The order of the returned values is not defined.
        Iterator<ElsevierLevelHierarchy> revIt = currentHierarchy.descendingIterator();
        while (revIt.hasNext()) {
            ElsevierLevelHierarchy hier = revIt.next();
            for(ElsevierLevelHierarchy.OneElementDescription desc : hier.getLevelsWithElements()) {
                for (YExportable exp : desc.getAllElements()) {
                    map.put(exp.getId(), exp);
                }
            }
        }
        return map.values();
        
    }
}
