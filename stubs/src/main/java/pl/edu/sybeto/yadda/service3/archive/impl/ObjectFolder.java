/*
 * Part of the stand-in for the library's object archive and storage services (servers not
 * available here): the folder both keep their objects in. Each object is a folder under
 * <directory>/archive2 named by its id, with object.properties (yar path, type, status, parent,
 * tags, part types and MIME types) and one file per part.
 */
package pl.edu.sybeto.yadda.service3.archive.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import pl.edu.sybeto.yadda.service2.ArchiveContentPartFacade;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.YaddaObjectMeta;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.ArchiveObjectPath;

/**
 * The folder of the in-process object archive.
 */
public class ObjectFolder {

    private static final Object LOCK = new Object();

    private static final String META_FILE = "object.properties";

    private final File directory;

    /**
     * @param directory the folder of the stand-in services; objects go to its "archive2" subfolder
     */
    public ObjectFolder(File directory) {
        this.directory = new File(directory, "archive2");
    }

    /**
     * @return the yar address in its normal form
     */
    public static String normalize(String path) throws ServiceException {
        try {
            return ArchiveObjectPath.decode(path).encode();
        } catch (URISyntaxException e) {
            throw new ServiceException("Invalid archive path: " + path, e);
        }
    }

    /**
     * @param partTypes types of the parts to read with their data, null for none
     * @return the object, or null when there is none
     */
    public ArchiveObjectFacade read(YaddaObjectID id, String[] partTypes) throws ServiceException {
        synchronized (LOCK) {
            return read(objectDir(id), partTypes);
        }
    }

    /**
     * @return the objects stored under the path, the live one first
     */
    public List<ArchiveObjectFacade> findByPath(String path) throws ServiceException {
        String norm = normalize(path);
        List<ArchiveObjectFacade> result = new ArrayList<ArchiveObjectFacade>();
        synchronized (LOCK) {
            String[] names = directory.list();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    Properties p = readMeta(new File(directory, name));
                    if (p != null && norm.equals(p.getProperty("path"))) {
                        ArchiveObjectFacade o = read(new File(directory, name), null);
                        result.add(o.getStatus().isDeleted() ? result.size() : 0, o);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stores the object under the path with the given data of its parts. An object stored before
     * under the same path with another id is marked deleted.
     */
    public YaddaObjectID write(String path, ArchiveObjectFacade object, String[] tags, List<byte[]> data)
            throws ServiceException {
        String norm = normalize(path);
        synchronized (LOCK) {
            for (ArchiveObjectFacade old : findByPath(norm)) {
                if (!old.getId().equals(object.getId()) && !old.getStatus().isDeleted()) {
                    Properties p = readMeta(objectDir(old.getId()));
                    p.setProperty("status", YaddaObjectMeta.STATUS.DELETED.name());
                    writeMeta(objectDir(old.getId()), p);
                }
            }
            File dir = objectDir(object.getId());
            try {
                FileUtils.deleteDirectory(dir);
                FileUtils.forceMkdir(dir);
                Properties p = new Properties();
                p.setProperty("path", norm);
                p.setProperty("status", YaddaObjectMeta.STATUS.ACTIVE.name());
                if (object.getType() != null) {
                    p.setProperty("type", object.getType());
                }
                if (object.getParentId() != null) {
                    p.setProperty("parent", object.getParentId().getId());
                }
                for (int i = 0; i < tags.length; i++) {
                    p.setProperty("tag." + i, tags[i]);
                }
                for (int i = 0; i < data.size(); i++) {
                    ArchiveContentPartFacade part = object.getParts().get(i);
                    p.setProperty("part." + i + ".type", part.getType());
                    if (part.getMime() != null) {
                        p.setProperty("part." + i + ".mime", part.getMime());
                    }
                    FileUtils.writeByteArrayToFile(new File(dir, "part." + i), data.get(i));
                }
                writeMeta(dir, p);
            } catch (IOException e) {
                throw new ServiceException("Couldn't store " + object.getId() + " at " + norm, e);
            }
            return object.getId();
        }
    }

    private ArchiveObjectFacade read(File dir, String[] partTypes) throws ServiceException {
        Properties p = readMeta(dir);
        if (p == null) {
            return null;
        }
        try {
            ArchiveObjectFacade o = new ArchiveObjectFacade();
            o.setId(new YaddaObjectID(URLDecoder.decode(dir.getName(), "UTF-8")));
            o.setType(p.getProperty("type"));
            o.setStatus(YaddaObjectMeta.STATUS.valueOf(p.getProperty("status")));
            if (p.getProperty("parent") != null) {
                o.setParentId(new YaddaObjectID(p.getProperty("parent")));
            }
            List<String> tags = new ArrayList<String>();
            for (int i = 0; p.getProperty("tag." + i) != null; i++) {
                tags.add(p.getProperty("tag." + i));
            }
            o.setTags(tags.toArray(new String[tags.size()]));
            List<String> wanted = partTypes == null ? new ArrayList<String>() : Arrays.asList(partTypes);
            for (int i = 0; p.getProperty("part." + i + ".type") != null; i++) {
                String type = p.getProperty("part." + i + ".type");
                if (wanted.contains(type)) {
                    byte[] bytes = FileUtils.readFileToByteArray(new File(dir, "part." + i));
                    o.addPart(new ArchiveContentPartFacade(o.getId().getId() + "/" + i, type,
                            p.getProperty("part." + i + ".mime"), new ByteArrayInputStream(bytes)));
                }
            }
            return o;
        } catch (IOException e) {
            throw new ServiceException("Couldn't read " + dir, e);
        }
    }

    private File objectDir(YaddaObjectID id) throws ServiceException {
        if (id == null || id.getId() == null || id.getId().length() == 0 || id.getId().matches("\\.+")) {
            throw new ServiceException("Invalid object id: " + id);
        }
        try {
            return new File(directory, URLEncoder.encode(id.getId(), "UTF-8"));
        } catch (IOException e) {
            throw new ServiceException("Invalid object id: " + id, e);
        }
    }

    private static Properties readMeta(File dir) throws ServiceException {
        File f = new File(dir, META_FILE);
        if (!f.isFile()) {
            return null;
        }
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            p.load(in);
        } catch (IOException e) {
            throw new ServiceException("Couldn't read " + f, e);
        } finally {
            IOUtils.closeQuietly(in);
        }
        return p;
    }

    private static void writeMeta(File dir, Properties p) throws ServiceException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, META_FILE));
            p.store(out, null);
        } catch (IOException e) {
            throw new ServiceException("Couldn't write " + dir, e);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }
}
