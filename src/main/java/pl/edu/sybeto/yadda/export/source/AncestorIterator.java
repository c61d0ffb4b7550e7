package pl.edu.sybeto.yadda.export.source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.ElementLevel;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.browse.BrowseException;
import pl.edu.sybeto.yadda.service2.browse.facade.IBrowserFacade;
import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;

/**
 * The ancestors of an object (the parents of its levels, their parents, and so on), the topmost
 * first, and last the object itself. The parents are read from the objects' BWMETA1 parts in the
 * catalog; ancestors missing from the catalog are left out.
 */
public class AncestorIterator implements CountingIterator<String> {

    /**
     * Filled once in the constructor and emptied by next(), so the iterator can be walked only
     * once.
     */
    private final LinkedList<String> ids = new LinkedList<String>();

    /**
     * @param browserFacade the browse service (the relations are read from the catalog)
     * @param id            the object's id
     * @throws BrowseException when the object is not in the catalog or cannot be read
     */
    public AncestorIterator(ICatalogFacade<String> catalogFacade, IBrowserFacade browserFacade, String id)
            throws BrowseException {
        // Only the starting object must exist; missing ancestors are dropped below. Its BWMETA1
        // part is read twice.
        if (parentIds(catalogFacade, id) == null) {
            throw new BrowseException("No object " + id + " in the catalog");
        }
        Set<String> found = new LinkedHashSet<String>();
        List<String> todo = new ArrayList<String>();
        todo.add(id);
        // Breadth first over the parents. Example: a's parent b, b's parent c gives found [a, b,
        // c] and ids [c, b, a].
        while (!todo.isEmpty()) {
            String current = todo.remove(0);
            // An id seen before is not read again, so shared ancestors and cycles are visited
            // once.
            if (found.add(current)) {
                List<String> parents = parentIds(catalogFacade, current);
                if (parents == null) {
                    // Dropped so the result holds no missing ancestor.
                    found.remove(current);
                } else {
                    todo.addAll(parents);
                }
            }
        }
        ids.addAll(found);
        Collections.reverse(ids);
    }

    /**
     * @return the ids of the parents of the object's levels, or null when the object has no
     *         BWMETA1 part in the catalog
     */
    static List<String> parentIds(ICatalogFacade<String> catalogFacade, String id) throws BrowseException {
        try {
            CatalogObjectPart<String> part = catalogFacade.getPart(new YaddaObjectID(id), "BWMETA1", null);
            if (part == null || part.getData() == null) {
                return null;
            }
            return parentIds(part.getData());
        } catch (Exception e) {
            throw new BrowseException("Cannot read the parents of " + id, e);
        }
    }

    /**
     * @return the ids of the parents of the levels of the objects of a BWMETA1 document
     */
    static List<String> parentIds(String bwmeta1) throws Exception {
        MetadataReader<Identified> reader =
                YaddaTransformers.BTF.getReader(YaddaTransformers.BWMETA_1_0, YaddaTransformers.DL);
        List<String> parents = new ArrayList<String>();
        for (Identified identified : reader.read(bwmeta1)) {
            if (identified instanceof Element) {
                for (ElementLevel level : ((Element) identified).getLevels()) {
                    // A parent named by several levels or objects is listed once, in first-seen
                    // order.
                    if (level.getParentExtId() != null && !parents.contains(level.getParentExtId())) {
                        parents.add(level.getParentExtId());
                    }
                }
            }
        }
        return parents;
    }

    @Override
    public boolean hasNext() {
        return !ids.isEmpty();
    }

    @Override
    public String next() {
        if (ids.isEmpty()) {
            throw new NoSuchElementException();
        }
        return ids.removeFirst();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
