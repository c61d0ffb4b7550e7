package pl.edu.sybeto.yadda.export.source;

import java.util.Date;

import pl.edu.sybeto.yadda.service2.CatalogObjectMeta;
import pl.edu.sybeto.yadda.service2.catalog.CatalogException;
import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;

/**
 * The ids of the catalog's live objects that have a BWMETA1 part, carry all the given tags and
 * were changed in the given date range.
 */
public class FlatElementIterator implements CountingIterator<String> {

    /**
     * Only objects with a BWMETA1 part are listed.
     */
    private static final String[] PART_TYPES = { "BWMETA1" };

    private final CountingIterator<CatalogObjectMeta> objects;

    /**
     * @param tags the tags the objects must carry, null for any
     */
    public FlatElementIterator(ICatalogFacade<String> catalogFacade, String[] tags) throws CatalogException {
        this(catalogFacade, tags, null, null);
    }

    /**
     * @param tags the tags the objects must carry, null for any
     * @param from lower bound of the last change, null for none
     * @param to   upper bound of the last change, null for none
     */
    public FlatElementIterator(ICatalogFacade<String> catalogFacade, String[] tags, Date from, Date to)
            throws CatalogException {
        // The listing is started here, so catalog errors surface in the constructor rather than
        // during iteration.
        objects = catalogFacade.iterateObjects(PART_TYPES, from, to, tags, true);
    }

    @Override
    public boolean hasNext() {
        return objects.hasNext();
    }

    @Override
    public String next() {
        // Gives the plain id string of the object's YaddaObjectID.
        return objects.next().getId().getId();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
