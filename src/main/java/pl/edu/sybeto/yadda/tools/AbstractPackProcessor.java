package pl.edu.sybeto.yadda.tools;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.tools.tar.TarInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.MetadataModelConverter;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.ContentFile;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.yadda.tools.importer.InputStreamEntry;
import pl.edu.sybeto.yadda.tools.importer.InputStreamIterator;
import pl.edu.sybeto.yadda.tools.util.BwmetaObject;
import pl.edu.sybeto.yadda.tools.util.BwmetaObjectConverter;

/**
 * Reads a pack (zip, tar, or tgz / tar.gz, told by the file name) entry by entry, as the pack
 * creators write it:
 * <ul>
 * <li>{@code metadata/<folder>/*.xml}: BWMeta documents. A BWMeta 2.1 document (its root in the
 * {@code http://yadda.sybeto.edu.pl/bwmeta-2...} namespace) is read into the Y model, its
 * {@code yadda.pack:/archive/} locations turned into {@code yar://} ones, and converted to the
 * desklight model; any other document is read as BWMeta 1.0 into the desklight model (and into
 * the Y model when a converter is registered). Each object goes to
 * {@link #processBwmetaObject};</li>
 * <li>{@code archive/...}: content files, each to {@link #processContentFile} under its entry
 * name, with the data read into memory;</li>
 * <li>anything else ({@code import.properties}, originals): skipped.</li>
 * </ul>
 *
 * @param <S> type of the run's statistics
 */
public abstract class AbstractPackProcessor<S> {

    private static final Logger log = LoggerFactory.getLogger(AbstractPackProcessor.class);

    protected static final String METADATA_PREFIX = "metadata/";

    protected static final String ARCHIVE_PREFIX = "archive/";

    protected static final String ARCHIVE_URI_PREFIX = "yar://";

    private static final String BWMETA2_NAMESPACE = "http://yadda.sybeto.edu.pl/bwmeta-2";

    /** Statistics of the current run, made by {@link #createStats()}. */
    protected S stats;

    /** Tags of the current run. */
    protected Collection<String> tags = new ArrayList<String>();

    protected YaddaTransformers.Factory transformerFactory = YaddaTransformers.BTF;

    /** Reads BWMeta 1.0 into the desklight model; set by {@link #init()}. */
    protected MetadataReader<Identified> reader105;

    /** Reads BWMeta 2.1 into the Y model; set by {@link #init()}. */
    protected MetadataReader<YExportable> reader2;

    private BwmetaObjectConverter converter;

    private boolean hasDesklightToYConverter;

    private boolean failOnError = false;

    /**
     * Processes the whole pack.
     *
     * @param pack the pack file
     * @param tags tags of this run, may be null
     */
    public void process(File pack, Collection<String> tags) throws Exception {
        // Copied so the caller's collection is not shared; null becomes an empty list.
        this.tags = tags == null ? new ArrayList<String>() : new ArrayList<String>(tags);
        // Replaced on every run, so getStats returns the latest run's figures.
        this.stats = createStats();
        InputStream in = open(pack);
        try {
            // init runs inside the outer try, so the stream is closed even if reader setup fails;
            // finish is not called then.
            init();
            try {
                InputStreamIterator it = new InputStreamIterator(in);
                while (it.hasNext()) {
                    InputStreamEntry entry = it.next();
                    // A null entry ends the loop, just as hasNext returning false does.
                    if (entry == null) {
                        break;
                    }
                    if (!entry.isDirectory()) {
                        // Reading in to its end takes only the current entry, since zip and tar
                        // streams stop at each entry boundary; the whole entry is held in memory.
                        processEntry(entry.getName(), IOUtils.toByteArray(in));
                    }
                }
            } finally {
                // Runs even when an entry fails, before the stream is closed.
                finish();
            }
        } finally {
            in.close();
        }
        // Logged only when the run completes without throwing.
        log.info("Pack {} processed: {}", pack, stats);
    }

    private InputStream open(File pack) throws Exception {
        // Lower-cased so .TAR or .TGZ match too; any other name, including .zip, is read as zip.
        String name = pack.getName().toLowerCase();
        InputStream in = new BufferedInputStream(new FileInputStream(pack));
        if (name.endsWith(".tar")) {
            return new TarInputStream(in);
        } else if (name.endsWith(".tgz") || name.endsWith(".tar.gz")) {
            return new TarInputStream(new GZIPInputStream(in));
        }
        return new ZipInputStream(in);
    }

    private void processEntry(String name, byte[] data) throws Exception {
        // Archive entries are checked first, so an archive/ entry ending in .xml is never read as
        // metadata.
        if (name.startsWith(ARCHIVE_PREFIX)) {
            // Each file gets its own copy of the run's tags, so the callee may change them freely.
            processContentFile(name, new ByteArrayInputStream(data), new HashSet<String>(tags), true);
        } else if (name.startsWith(METADATA_PREFIX) && name.endsWith(".xml")) {
            List<BwmetaObject> objects;
            try {
                // Decoded as UTF-8 whatever the XML declaration says.
                objects = readBwmeta(new String(data, "UTF-8"));
            } catch (Exception e) {
                // Only reading failures are caught here; errors from processBwmetaObject always
                // propagate.
                if (isFailOnError()) {
                    throw new Exception("Cannot read entry " + name + ": " + e.getMessage(), e);
                }
                log.error("Cannot read entry " + name + ", skipped", e);
                return;
            }
            for (BwmetaObject o : objects) {
                processBwmetaObject(name, o);
            }
        } else {
            log.debug("Entry {} skipped", name);
        }
    }

    private List<BwmetaObject> readBwmeta(String xml) throws Exception {
        // The namespace is matched as a substring anywhere in the text, not by parsing the root
        // element.
        if (xml.contains(BWMETA2_NAMESPACE)) {
            return converter.convertExportableOrList(reader2.read(xml));
        }
        List<Identified> identifieds = reader105.read(xml);
        if (hasDesklightToYConverter) {
            return converter.convertIdentifiedOrList(identifieds);
        }
        // Without a desklight-to-Y converter, each object gets no Y form.
        List<BwmetaObject> result = new ArrayList<BwmetaObject>();
        for (Identified identified : identifieds) {
            result.add(new BwmetaObject(identified, null));
        }
        return result;
    }

    /**
     * Prepares the readers. Called before the first entry; subclasses that override it call it.
     */
    protected void init() throws Exception {
        reader105 = transformerFactory.getReader(YaddaTransformers.BWMETA_1_0, YaddaTransformers.DL);
        reader2 = transformerFactory.getReader(YaddaTransformers.BWMETA_2_1, YaddaTransformers.Y);
        MetadataModelConverter<Identified, YExportable> dlToY = null;
        try {
            // A missing converter shows up as IllegalArgumentException; it is optional, so init
            // goes on.
            dlToY = transformerFactory.getModelConverter(YaddaTransformers.DL, YaddaTransformers.Y);
        } catch (IllegalArgumentException e) {
            log.debug("No desklight to Y converter: BWMeta 1.0 objects get no BWMETA2 form");
        }
        hasDesklightToYConverter = dlToY != null;
        // Unlike dlToY, this converter is required: a failure here ends init and the run.
        MetadataModelConverter<YExportable, Identified> yToDl =
                transformerFactory.getModelConverter(YaddaTransformers.Y, YaddaTransformers.DL);
        converter = new BwmetaObjectConverter(dlToY, yToDl);
    }

    /**
     * Called after the last entry, also when the run failed.
     */
    protected void finish() throws Exception {
    }

    /**
     * Package-private abstract, so only subclasses in this package can implement it.
     */
    abstract S createStats();

    /**
     * @param entryFileName the pack entry the object was read from
     */
    protected abstract void processBwmetaObject(String entryFileName, BwmetaObject bwmetaObject) throws Exception;

    /**
     * @param addr        the pack entry name ({@code archive/...})
     * @param is          the file's data
     * @param tags        tags of the run
     * @param closeStream whether the stream is to be closed once stored
     */
    protected abstract void processContentFile(String addr, InputStream is, Set<String> tags,
            boolean closeStream) throws Exception;

    /**
     * Turns a pack path of a content file into its archive address: {@code archive/x/y.pdf} becomes
     * {@code yar://x/y.pdf}, the address under which the pack's BWMeta 2.1 locations
     * ({@code yadda.pack:/archive/x/y.pdf}) are stored.
     *
     * @throws IllegalArgumentException for a path outside {@code archive/}
     */
    public String contentPathToArchiveUri(String path) {
        if (!path.startsWith(ARCHIVE_PREFIX)) {
            throw new IllegalArgumentException("not an archive path of a pack: " + path);
        }
        // Only the leading archive/ is swapped; the rest is kept as it is, with no URL encoding,
        // unlike ArchiveObjectPath.encode.
        return ARCHIVE_URI_PREFIX + path.substring(ARCHIVE_PREFIX.length());
    }

    /**
     * Turns the pack paths ({@code archive/...}) among the element's content file addresses into
     * archive addresses; other addresses stay.
     */
    public void convertElementContentFiles(Element element) {
        for (Content content : element.getContents()) {
            for (ContentFile file : content.getLocations()) {
                if (file.getAddress() != null && file.getAddress().startsWith(ARCHIVE_PREFIX)) {
                    file.setAddress(contentPathToArchiveUri(file.getAddress()));
                }
            }
        }
    }

    /**
     * With true, an object that cannot be stored ends the run; with false (the default) it is
     * logged and the run goes on.
     */
    public boolean isFailOnError() {
        // Also decides whether an unreadable metadata entry ends the run or is logged and skipped.
        return failOnError;
    }

    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    public S getStats() {
        return stats;
    }
}
