package pl.edu.sybeto.yadda.service3.archive;

import java.util.Iterator;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.exception.NotFoundException;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service3.ArchiveObject2Meta;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;

/**
 * Read access to the object archive.
 */
public interface IArchiveFacade2 {

    /**
     * @param partTypes   the types of the parts to fetch with their data, null for none
     * @param skipDeleted true to treat a deleted object as absent
     * @throws NotFoundException when there is no such object
     */
    ArchiveObjectFacade getObject(YaddaObjectID id, String[] partTypes, boolean skipDeleted)
            throws NotFoundException, ServiceException;

    /**
     * @param path        a yar:// address
     * @param skipDeleted true to leave deleted objects out
     * @return the object stored under the address, or null when there is none
     */
    ArchiveObject2Meta queryUniqueObject(String path, boolean skipDeleted) throws ServiceException;

    /**
     * @param path        a yar:// address
     * @param skipDeleted true to leave deleted objects out
     * @return the objects stored under the address
     */
    Iterator<ArchiveObject2Meta> queryObjects(String path, boolean skipDeleted) throws ServiceException;
}
