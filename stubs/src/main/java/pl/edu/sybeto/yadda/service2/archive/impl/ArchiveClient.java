/*
 * Stand-in for the library's archive client (which negotiates a transfer with the archive server,
 * not available here): it reads the part from the stand-in ArchiveFacade.
 */
package pl.edu.sybeto.yadda.service2.archive.impl;

import java.io.InputStream;

import pl.edu.sybeto.yadda.service2.archive.IArchiveClient;
import pl.edu.sybeto.yadda.service2.archive.IArchiveFacade;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Fetches part data from the in-process archive.
 */
public class ArchiveClient implements IArchiveClient {

    @Override
    public InputStream negotiateAndGet(String partId, IArchiveFacade archive) throws ServiceException {
        if (!(archive instanceof ArchiveFacade)) {
            throw new ServiceException("Only the in-process archive is supported, not " + archive);
        }
        return ((ArchiveFacade) archive).openPart(partId);
    }
}
