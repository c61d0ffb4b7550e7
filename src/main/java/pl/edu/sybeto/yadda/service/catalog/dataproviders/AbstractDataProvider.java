package pl.edu.sybeto.yadda.service.catalog.dataproviders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.yadda.types.xml.XContainer;
import pl.edu.sybeto.yadda.types.xml.XDefinition;
import pl.edu.sybeto.yadda.types.xml.XExtend;
import pl.edu.sybeto.yadda.types.xml.XProperty;
import pl.edu.sybeto.yadda.types.xml.XType;

/**
 * Base of the data providers: answers questions about the types definition (the properties and
 * containers of a type, inherited ones included, and which types extend a type) and merges
 * harvested results.
 */
public abstract class AbstractDataProvider {

    /**
     * The types definition the data is read by; null makes every type empty.
     */
    protected XDefinition typeXDefinition;

    /**
     * @return the type with the given id, or null
     */
    protected XType findType(String typeId) {
        // A null definition or id gives null, so every caller sees an undefined type.
        if (typeXDefinition == null || typeId == null) {
            return null;
        }
        for (Iterator it = typeXDefinition.getTypes().iterator(); it.hasNext();) {
            XType t = (XType) it.next();
            // When ids repeat, the first type in definition order wins.
            if (typeId.equals(t.getId())) {
                return t;
            }
        }
        return null;
    }

    /**
     * @return the type itself followed by the types it extends, directly or not, each once
     */
    private List<XType> typeWithAncestors(String typeId) {
        // The set keeps discovery order: the type, then its ancestors breadth-first. Its add check
        // stops cycles in extends from looping forever. Ids that resolve to no type are dropped.
        Set<XType> res = new LinkedHashSet<XType>();
        List<String> queue = new ArrayList<String>();
        queue.add(typeId);
        while (!queue.isEmpty()) {
            // remove(0) makes the walk breadth-first, so direct parents come before grandparents.
            XType t = findType(queue.remove(0));
            if (t != null && res.add(t)) {
                for (Iterator it = t.getExtends().iterator(); it.hasNext();) {
                    queue.add(((XExtend) it.next()).getType());
                }
            }
        }
        return new ArrayList<XType>(res);
    }

    /**
     * @return the ids of the given type and of every type that extends it, directly or not
     */
    protected String[] prepareValidSubtypes(String typeId) {
        List<String> res = new ArrayList<String>();
        if (typeXDefinition != null && typeId != null) {
            for (Iterator it = typeXDefinition.getTypes().iterator(); it.hasNext();) {
                XType t = (XType) it.next();
                // Each type builds its whole ancestor chain. The type itself is in that chain, so
                // typeId is in the result when it is defined. An undefined typeId gives an empty
                // array.
                for (XType a : typeWithAncestors(t.getId())) {
                    if (typeId.equals(a.getId())) {
                        res.add(t.getId());
                        break;
                    }
                }
            }
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * @return whether the type is one of the given valid types
     */
    protected boolean isTypeValid(String type, String[] validTypes) {
        // A null type or a null list counts as not valid. The match is exact and case-sensitive.
        if (type == null || validTypes == null) {
            return false;
        }
        for (String v : validTypes) {
            if (type.equals(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param simple true for the properties whose type is a plain value (not a type of the
     *            definition), false for those whose type is one of the definition's types
     * @return the type's own properties of that kind, then the inherited ones
     */
    protected List<XProperty> getXPropertiesForType(String typeId, boolean simple) {
        List<XProperty> res = new ArrayList<XProperty>();
        // Properties are not deduplicated by name, so an inherited property with the same name as
        // an own one appears twice.
        for (XType t : typeWithAncestors(typeId)) {
            for (Iterator it = t.getProperties().iterator(); it.hasNext();) {
                XProperty p = (XProperty) it.next();
                // A type id that resolves to no type counts as simple. This includes a null or
                // misspelled type id.
                if ((findType(p.getType()) == null) == simple) {
                    res.add(p);
                }
            }
        }
        return res;
    }

    /**
     * @return the type's own containers, then the inherited ones
     */
    protected List<XContainer> getXContainersForType(String typeId) {
        List<XContainer> res = new ArrayList<XContainer>();
        for (XType t : typeWithAncestors(typeId)) {
            for (Iterator it = t.getContainers().iterator(); it.hasNext();) {
                res.add((XContainer) it.next());
            }
        }
        return res;
    }

    /**
     * Merges two harvested results into a new map. A key in both holding maps is merged the same
     * way; holding lists of equal length, item by item; otherwise the second value wins.
     */
    protected Map mergeResults(Map first, Map second) {
        // Shallow copy: neither input map is changed, but values that are not merged are shared
        // with the inputs.
        Map res = new HashMap(first);
        for (Iterator it = second.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // A key found only in second reaches mergeValues with a null first value, so second's
            // value is stored as is.
            res.put(e.getKey(), mergeValues(res.get(e.getKey()), e.getValue()));
        }
        return res;
    }

    private Object mergeValues(Object a, Object b) {
        if (a instanceof Map && b instanceof Map) {
            return mergeResults((Map) a, (Map) b);
        }
        // Lists of different lengths are not merged. For example, [a, b] merged with [c] gives
        // [c].
        if (a instanceof List && b instanceof List && ((List) a).size() == ((List) b).size()) {
            List res = new ArrayList();
            for (int i = 0; i < ((List) a).size(); i++) {
                res.add(mergeValues(((List) a).get(i), ((List) b).get(i)));
            }
            return res;
        }
        // When the kinds differ, or the values are scalars, the second value wins, even when it is
        // null.
        return b;
    }
}
