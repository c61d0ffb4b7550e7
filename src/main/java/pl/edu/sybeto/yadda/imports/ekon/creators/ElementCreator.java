/*
 * Template for building YModel elements at one hierarchy level. The create method stores
 * singleData, then calls setName, setStructure and setId in that order on a fresh YElement.
 * Subclasses override these hooks, and the defaults return the element unchanged. Because setId
 * runs last, a subclass can derive the id from names set earlier.
 */
package pl.edu.sybeto.yadda.imports.ekon.creators;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Abstract class for methods creating various types of YModel elements (elements of various levels in hierarchy).
 */
public abstract class ElementCreator {

    /**
     * Single-valued fields of the record being built, set on each create call and read by the
     * hooks.
     */
    HashMap<String,String> singleData;

    public YElement create(HashMap<String, String> singleData, HashMap<String, HashSet> multipleData, List<YAncestor> ancestors) {
        this.singleData = singleData;
        YElement element = new YElement();
        element = setName(element);
        element = setStructure(element, ancestors);
        element = setId(element, ancestors);
        return element;
    }

    protected YElement setName(YElement element) {
        return element;
    }

    protected YElement setStructure(YElement element, List<YAncestor> ancestors) {
        return element;
    }

    protected YElement setId(YElement element,List<YAncestor> ancestors) {
        return element;
    }
}
