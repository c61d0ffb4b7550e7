package pl.edu.sybeto.yadda.service2.archive;

import pl.edu.sybeto.yadda.service2.ArchiveObjectMeta;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * The archive: keeps content objects; their data is fetched through an {@link IArchiveClient}.
 */
public interface IArchiveFacade {

    /**
     * @throws pl.edu.sybeto.yadda.service2.exception.NotFoundException when there is no such object
     */
    ArchiveObjectMeta getObject(YaddaObjectID id) throws ServiceException;
}
