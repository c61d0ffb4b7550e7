/*
 * Stand-in for the library's object archive service (a server not available here). It reads the
 * objects that the stand-in StorageFacade2 stores in the same folder (see ObjectFolder).
 */
package pl.edu.sybeto.yadda.service3.archive.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.exception.NotFoundException;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service3.ArchiveObject2Meta;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.archive.IArchiveFacade2;

/**
 * In-process object archive reading from a folder.
 */
public class ArchiveFacade2 implements IArchiveFacade2 {

    private ObjectFolder folder;

    /**
     * @param directory the folder of the stand-in services
     */
    public void setDirectory(File directory) {
        this.folder = new ObjectFolder(directory);
    }

    @Override
    public ArchiveObjectFacade getObject(YaddaObjectID id, String[] partTypes, boolean skipDeleted)
            throws NotFoundException, ServiceException {
        ArchiveObjectFacade o = folder.read(id, partTypes);
        if (o == null || skipDeleted && o.getStatus().isDeleted()) {
            throw new NotFoundException("No such archive object: " + id);
        }
        return o;
    }

    @Override
    public ArchiveObject2Meta queryUniqueObject(String path, boolean skipDeleted) throws ServiceException {
        Iterator<ArchiveObject2Meta> it = queryObjects(path, skipDeleted);
        return it.hasNext() ? it.next() : null;
    }

    @Override
    public Iterator<ArchiveObject2Meta> queryObjects(String path, boolean skipDeleted) throws ServiceException {
        List<ArchiveObject2Meta> result = new ArrayList<ArchiveObject2Meta>();
        for (ArchiveObjectFacade o : folder.findByPath(path)) {
            if (!skipDeleted || !o.getStatus().isDeleted()) {
                result.add(o);
            }
        }
        return result.iterator();
    }
}
