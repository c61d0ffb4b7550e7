package pl.edu.sybeto.yadda.export.source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import pl.edu.sybeto.yadda.service2.CatalogObjectMeta;
import pl.edu.sybeto.yadda.service2.browse.BrowseException;
import pl.edu.sybeto.yadda.service2.browse.facade.IBrowserFacade;
import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;

/**
 * The descendants of an object (the objects whose levels have it as parent, their children, and so
 * on), level by level, without the object itself. The relations are read from the BWMETA1 parts of
 * all live objects of the catalog.
 */
public class ChildrenIterator implements CountingIterator<String> {

    private final LinkedList<String> ids = new LinkedList<String>();

    /**
     * @param browserFacade the browse service (the relations are read from the catalog)
     * @param id            the object's id
     * @throws BrowseException when the catalog cannot be read
     */
    public ChildrenIterator(ICatalogFacade<String> catalogFacade, IBrowserFacade browserFacade, String id)
            throws BrowseException {
        // Parent to children, built from every object, because only the child's BWMETA1 names the
        // parent; one part is read per object.
        Map<String, List<String>> children = new HashMap<String, List<String>>();
        try {
            CountingIterator<CatalogObjectMeta> all =
                    catalogFacade.iterateObjects(new String[] { "BWMETA1" }, null, null, null, true);
            while (all.hasNext()) {
                String child = all.next().getId().getId();
                // An object whose part cannot be found when read counts as having no parents.
                List<String> parents = AncestorIterator.parentIds(catalogFacade, child);
                for (String parent : parents == null ? new ArrayList<String>() : parents) {
                    if (!children.containsKey(parent)) {
                        children.put(parent, new ArrayList<String>());
                    }
                    children.get(parent).add(child);
                }
            }
        } catch (BrowseException e) {
            // Passed on as is, so a failure from parentIds is not wrapped twice.
            throw e;
        } catch (Exception e) {
            throw new BrowseException("Cannot list the children of " + id, e);
        }
        Set<String> found = new LinkedHashSet<String>();
        List<String> todo = new ArrayList<String>();
        todo.add(id);
        // Breadth first, so children come before grandchildren.
        while (!todo.isEmpty()) {
            List<String> next = children.get(todo.remove(0));
            if (next != null) {
                for (String child : next) {
                    // The object itself is left out even when a cycle leads back to it, and found
                    // stops revisits.
                    if (!child.equals(id) && found.add(child)) {
                        todo.add(child);
                    }
                }
            }
        }
        ids.addAll(found);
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
