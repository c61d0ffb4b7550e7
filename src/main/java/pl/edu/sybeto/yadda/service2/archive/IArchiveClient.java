package pl.edu.sybeto.yadda.service2.archive;

import java.io.InputStream;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Fetches the data of archive content parts.
 */
public interface IArchiveClient {

    /**
     * @return the data of the part with that id, kept by the given archive
     */
    InputStream negotiateAndGet(String partId, IArchiveFacade archive) throws ServiceException;
}
