/*
 * Stand-in for the library's storage service (a server not available here), which writes objects
 * into the object archive. It stores them in the folder the stand-in ArchiveFacade2 reads (see
 * ObjectFolder).
 */
package pl.edu.sybeto.yadda.service3.storage.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;

import pl.edu.sybeto.yadda.service2.ArchiveContentPartFacade;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.storage.IStorage;
import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.archive.impl.ObjectFolder;
import pl.edu.sybeto.yadda.service3.storage.IStorageFacade2;
import pl.edu.sybeto.yadda.service3.storage.operation.Save2Operation;

/**
 * In-process storage writing to a folder. A batch reads all data and checks all paths before
 * anything is written.
 */
public class StorageFacade2 implements IStorageFacade2 {

    private ObjectFolder folder;

    /**
     * @param directory the folder of the stand-in services
     */
    public void setDirectory(File directory) {
        this.folder = new ObjectFolder(directory);
    }

    @Override
    public Save2Operation buildSaveOperation(String path, ArchiveObjectFacade object, String[] tagsToAdd,
            String[] tagsToRemove) throws ServiceException {
        return new Save2Operation(path, object, tagsToAdd, tagsToRemove);
    }

    /**
     * @return the id of the stored object
     */
    public YaddaObjectID executeOperation(StorageOperation operation) throws ServiceException {
        return prepare(operation).run();
    }

    @Override
    public void batch(List<StorageOperation> operations, IStorage.EXECUTION_MODE mode) throws ServiceException {
        List<Prepared> prepared = new ArrayList<Prepared>();
        for (StorageOperation op : operations) {
            prepared.add(prepare(op));
        }
        for (Prepared p : prepared) {
            p.run();
        }
    }

    private Prepared prepare(StorageOperation operation) throws ServiceException {
        if (!(operation instanceof Save2Operation)) {
            throw new ServiceException("Unsupported storage operation: " + operation);
        }
        Save2Operation save = (Save2Operation) operation;
        ArchiveObjectFacade o = save.getObject();
        if (o.getId() == null) {
            throw new ServiceException("No id for the object at " + save.getPath());
        }
        ObjectFolder.normalize(save.getPath());
        Set<String> tags = new LinkedHashSet<String>(Arrays.asList(o.getTags()));
        if (save.getTagsToAdd() != null) {
            Collections.addAll(tags, save.getTagsToAdd());
        }
        if (save.getTagsToRemove() != null) {
            tags.removeAll(Arrays.asList(save.getTagsToRemove()));
        }
        List<byte[]> data = new ArrayList<byte[]>();
        for (ArchiveContentPartFacade part : o.getParts()) {
            InputStream in = part.getData();
            try {
                data.add(in == null ? new byte[0] : IOUtils.toByteArray(in));
            } catch (IOException e) {
                throw new ServiceException("Couldn't read part " + part.getType() + " of " + o.getId(), e);
            }
        }
        return new Prepared(save.getPath(), o, tags.toArray(new String[tags.size()]), data);
    }

    private class Prepared {
        private final String path;
        private final ArchiveObjectFacade object;
        private final String[] tags;
        private final List<byte[]> data;

        Prepared(String path, ArchiveObjectFacade object, String[] tags, List<byte[]> data) {
            this.path = path;
            this.object = object;
            this.tags = tags;
            this.data = data;
        }

        YaddaObjectID run() throws ServiceException {
            return folder.write(path, object, tags, data);
        }
    }
}
