/*
 * Stand-in for the library's archive service (a server not available here). Each object is a
 * folder under <directory>/archive named by the object id; each file in it is one part of the
 * object, named by the part type. The id of a part is "<object id>/<part type>".
 */
package pl.edu.sybeto.yadda.service2.archive.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import pl.edu.sybeto.yadda.service2.ArchiveContentPartMeta;
import pl.edu.sybeto.yadda.service2.ArchiveObjectMeta;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.archive.IArchiveFacade;
import pl.edu.sybeto.yadda.service2.exception.NotFoundException;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * In-process archive reading its objects from a folder.
 */
public class ArchiveFacade implements IArchiveFacade {

    private File directory;

    /**
     * @param directory the folder of the stand-in services; the archive uses its "archive" subfolder
     */
    public void setDirectory(File directory) {
        this.directory = new File(directory, "archive");
    }

    @Override
    public ArchiveObjectMeta getObject(YaddaObjectID id) throws ServiceException {
        File dir = objectDir(id.getId());
        String[] parts = dir.list();
        if (parts == null) {
            throw new NotFoundException("No such archive object: " + id);
        }
        Arrays.sort(parts);
        ArchiveObjectMeta meta = new ArchiveObjectMeta(id);
        for (String type : parts) {
            meta.getContent().getParts().add(new ArchiveContentPartMeta(id.getId() + "/" + type, type, null));
        }
        return meta;
    }

    /**
     * @return the data of the part with that id
     */
    public InputStream openPart(String partId) throws ServiceException {
        int slash = partId.lastIndexOf('/');
        File f = slash < 0 ? null : new File(objectDir(partId.substring(0, slash)), partId.substring(slash + 1));
        if (f == null || !f.isFile()) {
            throw new NotFoundException("No such archive part: " + partId);
        }
        try {
            return new FileInputStream(f);
        } catch (IOException e) {
            throw new ServiceException("Couldn't read archive part " + partId, e);
        }
    }

    private File objectDir(String id) throws ServiceException {
        if (id.matches("\\.*")) {
            throw new NotFoundException("Invalid id " + id);
        }
        try {
            return new File(directory, URLEncoder.encode(id, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new ServiceException("Invalid id " + id, e);
        }
    }
}
