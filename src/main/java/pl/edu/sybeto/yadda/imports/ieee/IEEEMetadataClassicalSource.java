package pl.edu.sybeto.yadda.imports.ieee;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.VFS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.IMetadataSource;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;

/**
 * Metadata source over an IEEE directory in the classic layout: the publication XML files lie in
 * <code>metadata/</code> (or in its subdirectories), the article PDFs under <code>pdf_data/</code>
 * (<code>pdf_data/iel&lt;partition&gt;/&lt;publication amsid&gt;/&lt;issue
 * amsid&gt;/&lt;article amsid&gt;.pdf</code>). Each metadata directory makes one batch; the
 * resumption token is the number of the next directory.
 */
public class IEEEMetadataClassicalSource implements IMetadataSource {

    private static final Logger log = LoggerFactory.getLogger(IEEEMetadataClassicalSource.class);

    /**
     * Tried in order for each directory. The first non-null result becomes the batch payload.
     */
    IEEEMetadataDirParser[] parsers;

    String dir;

    List<FileObject> fileToCloseList;

    /**
     * The metadata directories still to be read, filled by the first getBatch.
     */
    List<FileObject> metadataDirs;

    FileObject topDir;

    public IEEEMetadataClassicalSource(IEEEMetadataDirParser[] parsers, String dir, ArrayList<FileObject> fileToCloseList) {
        this.parsers = parsers;
        this.dir = dir;
        this.fileToCloseList = fileToCloseList;
    }

    /**
     * @return the directory whose subtree holds the metadata files
     */
    protected FileObject resolveMetadataRoot() throws FileSystemException {
        // The lower-case name wins when it exists; the upper-case one is used only when the
        // lower-case one is absent.
        return resolve(existing(new File(dir), "metadata"));
    }

    /**
     * @return the directory against which the article files are looked up
     */
    protected FileObject resolveTopDir() throws FileSystemException {
        File pdfData = existing(new File(dir), "pdf_data");
        // Without a pdf_data directory, article files are looked up from the root directory
        // itself.
        return resolve(pdfData.isDirectory() ? pdfData : new File(dir));
    }

    /**
     * The child of the given name, written in lower or in upper case.
     */
    static File existing(File parent, String name) {
        File f = new File(parent, name);
        // When neither case exists, the lower-case file is returned, and callers must check that
        // it exists.
        if (!f.exists() && new File(parent, name.toUpperCase()).exists())
            f = new File(parent, name.toUpperCase());
        return f;
    }

    protected FileObject resolve(File f) throws FileSystemException {
        FileObject fo = VFS.getManager().resolveFile(f.getAbsolutePath());
        // Every object resolved here goes into fileToCloseList, for the caller to close.
        fileToCloseList.add(fo);
        return fo;
    }

    static void collectDirs(FileObject dir, List<FileObject> dirs) throws FileSystemException {
        // Pre-order: the root comes first and parents come before children. Token 0 is therefore
        // the root itself.
        dirs.add(dir);
        for (FileObject child : dir.getChildren())
            if (child.getType() == FileType.FOLDER)
                collectDirs(child, dirs);
    }

    @Override
    public boolean isRandomAccessSupported() {
        return false;
    }

    @Override
    public boolean isSequentialAccessSupported() {
        return true;
    }

    @Override
    public MetadataPart getData(String id) {
        throw new UnsupportedOperationException("Random access is not supported");
    }

    @Override
    public DataBatch<MetadataPart> getBatch(Date from, Date to) {
        if (dir == null)
            throw new NullPointerException("Root directory is null");
        if (from != null || to != null)
            throw new UnsupportedOperationException("Date ranges are not supported");
        // Each date-less call rebuilds the directory list and restarts from token 0.
        metadataDirs = new ArrayList<FileObject>();
        try {
            topDir = resolveTopDir();
            FileObject root = resolveMetadataRoot();
            // A missing metadata root or a file system error leaves the list empty. getBatch(0)
            // then returns an empty batch with a null token instead of throwing.
            if (root.exists())
                collectDirs(root, metadataDirs);
            else
                log.error("No metadata in " + dir);
        } catch (FileSystemException e) {
            log.error(dir, e);
        }
        return getBatch(Integer.valueOf(0));
    }

    @Override
    public DataBatch<MetadataPart> getBatch(Serializable resumptionToken) {
        // The token must be the Integer index into metadataDirs produced by this class.
        int next = (Integer) resumptionToken;
        DataBatch<MetadataPart> batch = new DataBatch<MetadataPart>();
        if (metadataDirs == null || next >= metadataDirs.size())
            return batch;
        FileObject metadataDir = metadataDirs.get(next);
        // When no parser returns a list, the batch has no payload but the token still advances. An
        // unreadable directory is skipped rather than ending the run.
        for (IEEEMetadataDirParser parser : parsers) {
            List<MetadataPart> parts = parser.parseMetadataDir(metadataDir, topDir, fileToCloseList);
            if (parts != null) {
                batch.setPayload(parts);
                break;
            }
        }
        // For 3 directories the tokens go 1, 2, then null after the last one.
        batch.setResumptionToken(next + 1 < metadataDirs.size() ? Integer.valueOf(next + 1) : null);
        return batch;
    }

    /**
     * The sources put the content descriptions on the articles themselves.
     */
    @Override
    public boolean doKnowsAboutFiles() {
        return true;
    }
}
