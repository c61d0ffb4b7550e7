/*
 * Stand-in for the library's catalog service (a server not available here). It keeps each object
 * in a folder of its own under <directory>/catalog: object.properties (status, time of the last
 * change, tags, part types) and one file per part. No former versions are kept.
 */
package pl.edu.sybeto.yadda.service2.catalog.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.CatalogObjectMeta;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.YaddaObjectMeta;
import pl.edu.sybeto.yadda.service2.catalog.CatalogException;
import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;

/**
 * In-process catalog keeping its objects in a folder.
 */
public class CatalogFacade implements ICatalogFacade<String> {

    private static final Object LOCK = new Object();

    private static final String META_FILE = "object.properties";

    private static final String PART_PREFIX = "part.";

    private File directory;

    public CatalogFacade() {
    }

    public CatalogFacade(File directory) {
        setDirectory(directory);
    }

    /**
     * @param directory the folder of the stand-in services; the catalog uses its "catalog" subfolder
     */
    public void setDirectory(File directory) {
        this.directory = new File(directory, "catalog");
    }

    @Override
    public CountingIterator<CatalogObjectMeta> iterateObjects(String[] partTypes, Date from, Date to, String[] tags,
            boolean skipDeleted) throws CatalogException {
        List<CatalogObjectMeta> result = new ArrayList<CatalogObjectMeta>();
        synchronized (LOCK) {
            String[] names = directory.list();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    CatalogObject<String> o = read(new File(directory, name), false);
                    if (o != null && matches(o, partTypes, from, to, tags, skipDeleted)) {
                        CatalogObjectMeta meta = new CatalogObjectMeta(o.getId());
                        meta.setStatus(o.getStatus());
                        meta.setTags(o.getTags());
                        meta.setTimestamp(o.getTimestamp());
                        result.add(meta);
                    }
                }
            }
        }
        Collections.sort(result, new Comparator<CatalogObjectMeta>() {
            @Override
            public int compare(CatalogObjectMeta a, CatalogObjectMeta b) {
                return a.getTimestamp().compareTo(b.getTimestamp());
            }
        });
        final Iterator<CatalogObjectMeta> it = result.iterator();
        return new CountingIterator<CatalogObjectMeta>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public CatalogObjectMeta next() {
                return it.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private static boolean matches(CatalogObject<String> o, String[] partTypes, Date from, Date to, String[] tags,
            boolean skipDeleted) {
        if (skipDeleted && o.getStatus().isDeleted()) {
            return false;
        }
        if (from != null && o.getTimestamp().before(from) || to != null && o.getTimestamp().after(to)) {
            return false;
        }
        if (tags != null && !Arrays.asList(o.getTags()).containsAll(Arrays.asList(tags))) {
            return false;
        }
        if (partTypes == null) {
            return true;
        }
        for (String type : partTypes) {
            if (o.getPart(type) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CatalogObjectPart<String> getPart(YaddaObjectID id, String type, String version) throws CatalogException {
        if (version != null) {
            throw new CatalogException("The catalog keeps no former versions (asked for " + version + ")");
        }
        CatalogObject<String> o = getObject(id);
        return o == null ? null : o.getPart(type);
    }

    @Override
    public CatalogObject<String> getObject(YaddaObjectID id) throws CatalogException {
        synchronized (LOCK) {
            return read(objectDir(id), true);
        }
    }

    /**
     * Stores the object, replacing the stored one; the time of the last change is now.
     *
     * @param preserveTags true to keep the stored object's tags besides the new ones
     */
    public void save(CatalogObject<String> object, boolean preserveTags) throws CatalogException {
        synchronized (LOCK) {
            File dir = objectDir(object.getId());
            Set<String> tags = new LinkedHashSet<String>();
            if (preserveTags) {
                CatalogObject<String> old = read(dir, false);
                if (old != null) {
                    tags.addAll(Arrays.asList(old.getTags()));
                }
            }
            tags.addAll(Arrays.asList(object.getTags()));
            try {
                FileUtils.deleteDirectory(dir);
                FileUtils.forceMkdir(dir);
                Properties p = new Properties();
                p.setProperty("status", YaddaObjectMeta.STATUS.ACTIVE.name());
                p.setProperty("timestamp", String.valueOf(System.currentTimeMillis()));
                int i = 0;
                for (String tag : tags) {
                    p.setProperty("tag." + i++, tag);
                }
                for (CatalogObjectPart<String> part : object.getParts()) {
                    FileUtils.writeStringToFile(new File(dir, PART_PREFIX + encode(part.getType())), part.getData(), "UTF-8");
                }
                writeMeta(dir, p);
            } catch (IOException e) {
                throw new CatalogException("Couldn't save " + object.getId(), e);
            }
        }
    }

    /**
     * Marks the object deleted; it stays listed with that status.
     */
    public void delete(YaddaObjectID id) throws CatalogException {
        synchronized (LOCK) {
            File dir = objectDir(id);
            try {
                Properties p = readMeta(dir);
                if (p == null) {
                    throw new CatalogException("No such object: " + id);
                }
                p.setProperty("status", YaddaObjectMeta.STATUS.DELETED.name());
                p.setProperty("timestamp", String.valueOf(System.currentTimeMillis()));
                writeMeta(dir, p);
            } catch (IOException e) {
                throw new CatalogException("Couldn't delete " + id, e);
            }
        }
    }

    private File objectDir(YaddaObjectID id) throws CatalogException {
        if (id == null || id.getId() == null || id.getId().length() == 0 || id.getId().matches("\\.+")) {
            throw new CatalogException("Invalid object id: " + id);
        }
        try {
            return new File(directory, encode(id.getId()));
        } catch (UnsupportedEncodingException e) {
            throw new CatalogException("Invalid object id: " + id, e);
        }
    }

    private static CatalogObject<String> read(File dir, boolean withData) throws CatalogException {
        try {
            Properties p = readMeta(dir);
            if (p == null) {
                return null;
            }
            CatalogObject<String> o = new CatalogObject<String>(new YaddaObjectID(decode(dir.getName())));
            o.setStatus(YaddaObjectMeta.STATUS.valueOf(p.getProperty("status")));
            o.setTimestamp(new Date(Long.parseLong(p.getProperty("timestamp"))));
            List<String> tags = new ArrayList<String>();
            for (int i = 0; p.getProperty("tag." + i) != null; i++) {
                tags.add(p.getProperty("tag." + i));
            }
            o.setTags(tags.toArray(new String[tags.size()]));
            for (File f : dir.listFiles()) {
                if (f.getName().startsWith(PART_PREFIX)) {
                    String data = withData ? FileUtils.readFileToString(f, "UTF-8") : null;
                    o.addPart(new CatalogObjectPart<String>(decode(f.getName().substring(PART_PREFIX.length())), data));
                }
            }
            return o;
        } catch (IOException e) {
            throw new CatalogException("Couldn't read " + dir, e);
        }
    }

    private static Properties readMeta(File dir) throws IOException {
        File f = new File(dir, META_FILE);
        if (!f.isFile()) {
            return null;
        }
        Properties p = new Properties();
        InputStream in = new FileInputStream(f);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }

    private static void writeMeta(File dir, Properties p) throws IOException {
        OutputStream out = new FileOutputStream(new File(dir, META_FILE));
        try {
            p.store(out, null);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }
}
