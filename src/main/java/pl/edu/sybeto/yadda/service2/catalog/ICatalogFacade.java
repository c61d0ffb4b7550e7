package pl.edu.sybeto.yadda.service2.catalog;

import java.util.Date;

import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.CatalogObjectMeta;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;

/**
 * Read access to the catalog.
 *
 * @param <T> type of the parts' data
 */
public interface ICatalogFacade<T> {

    /**
     * Lists the objects that have a part of one of the given types, were last changed in the range
     * and carry all the given tags.
     *
     * @param partTypes   part types, one of which the object must have
     * @param from        lower bound of the last change (inclusive), null for none
     * @param to          upper bound of the last change (inclusive), null for none
     * @param tags        tags the object must carry, null for any
     * @param skipDeleted false lists deleted objects too (with their status)
     */
    CountingIterator<CatalogObjectMeta> iterateObjects(String[] partTypes, Date from, Date to, String[] tags,
            boolean skipDeleted) throws CatalogException;

    /**
     * @param version the version of the part, null for the current one
     * @return the part, or null when the object has no part of that type
     */
    CatalogObjectPart<T> getPart(YaddaObjectID id, String type, String version) throws CatalogException;

    /**
     * @return the object with its parts, or null when there is none
     */
    CatalogObject<T> getObject(YaddaObjectID id) throws CatalogException;
}
