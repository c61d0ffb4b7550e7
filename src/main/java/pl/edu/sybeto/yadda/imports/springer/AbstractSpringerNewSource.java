package pl.edu.sybeto.yadda.imports.springer;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

import pl.edu.sybeto.yadda.imports.commons.DataBatch;

/**
 * Common part of the sources over a Springer delivery in the new layout: the root directory holds
 * one subdirectory per record (article or book), named by the record's id. The subdirectories are
 * read in name order, {@link #BATCH_SIZE} to a batch; the resumption token is the index of the
 * next subdirectory. Records for which {@link #processOne(String, File)} gives null are left out.
 *
 * @param <T> the kind of part read from one record directory
 */
public abstract class AbstractSpringerNewSource<T> {

    /** Number of record directories read for one batch. */
    protected static final int BATCH_SIZE = 16;

    /** The root directory of the delivery. */
    protected String rootDirectory;

    /** The record directories, listed by the first batch. */
    protected List<File> recordDirs;

    public AbstractSpringerNewSource() {
    }

    /**
     * @param rootDirectory directory with one subdirectory per record
     */
    public AbstractSpringerNewSource(String rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    /**
     * Reads one record directory.
     *
     * @param id id of the record (the directory name)
     * @param dir the record directory
     * @return the part, or null when the directory holds nothing for this source
     */
    protected abstract T processOne(String id, File dir);

    /**
     * @return the whole content of the file
     */
    protected byte[] getBytesFromFile(File file) throws IOException {
        return FileUtils.readFileToByteArray(file);
    }

    public boolean isRandomAccessSupported() {
        return true;
    }

    public boolean isSequentialAccessSupported() {
        return true;
    }

    /**
     * @param id id of the record, that is the name of its directory
     * @return the part of that record, or null when there is none
     */
    public T getData(String id) {
        File dir = new File(rootDirectory, id);
        // A path that is not a directory gives null, not an exception.
        if (id == null || !dir.isDirectory())
            return null;
        return processOne(id, dir);
    }

    public DataBatch<T> getBatch(Date from, Date to) {
        if (rootDirectory == null)
            throw new NullPointerException("Root directory is null");
        // Only full reads are possible; any bound is rejected.
        if (from != null || to != null)
            throw new UnsupportedOperationException("Date ranges are not supported");
        // listFiles gives null when the root is not a readable directory. The list then stays
        // empty and the first batch ends the read.
        File[] dirs = new File(rootDirectory).listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        recordDirs = new ArrayList<File>();
        if (dirs != null) {
            // Files sort by path, and all share the root, so this is name order. It is fixed for a
            // given directory, which is what lets an index serve as the token.
            Arrays.sort(dirs);
            recordDirs.addAll(Arrays.asList(dirs));
        }
        // Only this call lists the directories. A token-based call before it finds recordDirs null
        // and returns an empty batch.
        return getBatch(Integer.valueOf(0));
    }

    public DataBatch<T> getBatch(Serializable resumptionToken) {
        // The token must be an Integer. A null token fails on unboxing.
        int next = (Integer) resumptionToken;
        DataBatch<T> batch = new DataBatch<T>();
        if (recordDirs == null)
            return batch;
        // With 40 directories, token 16 reads 16 to 31 and returns 32. Token 32 reads 32 to 39 and
        // returns null.
        int end = Math.min(next + BATCH_SIZE, recordDirs.size());
        for (int i = next; i < end; i++) {
            File dir = recordDirs.get(i);
            T part = processOne(dir.getName(), dir);
            if (part != null)
                batch.getPayload().add(part);
        }
        // The token moves on even when every directory gave null, so an empty batch can come
        // before the end.
        batch.setResumptionToken(end < recordDirs.size() ? Integer.valueOf(end) : null);
        return batch;
    }
}
