/*
 * Imports a pack into two stores: plain content files go into an OSS archive, and metadata objects
 * go into a catalog through an editor facade. Each content file is stored in the current archive
 * transaction. Each accepted metadata object becomes a SaveOperation with a BWMETA1 part and, when
 * a YExportable is present, a BWMETA2 part. Whether anything is written depends on the overwrite
 * mode, and for metadata also on its resolved type and the hierarchy setting. Work is grouped in
 * batches of 100 and handed to two consumer threads that commit archive transactions and run
 * editor batches, so init must run before any processing and finish hands over the last partial
 * batches.
 */
package pl.edu.sybeto.yadda.tools;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.ElementLevel;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.model.bwmeta.desklight.utils.DeskLightTypes;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.common.MimeTypeHelper;
import pl.edu.sybeto.yadda.export.BasicPackConstants;
import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.YaddaObjectMeta;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;
import pl.edu.sybeto.yadda.service2.editor.BatchResult;
import pl.edu.sybeto.yadda.service2.editor.EditorOperation;
import pl.edu.sybeto.yadda.service2.editor.IEditor;
import pl.edu.sybeto.yadda.service2.editor.IEditorFacade;
import pl.edu.sybeto.yadda.service2.editor.SaveOperation;
import pl.edu.sybeto.yadda.service3.archive.IArchiveFacade2;
import pl.edu.sybeto.yadda.tools.util.BwmetaObject;
import pl.edu.sybeto.yadda.tools.util.ContentLocationConverterForYExportabelFromIdentified;

/**
 * Basic Pack importer.
 * <p>
 * Stores plain content into OSS archive, BWMETA1 and (if present) BWMETA2 parts into catalog.
 */
public class BasicPackImporter extends AbstractPackProcessor<BasicPackImporterStats> implements IImporter {

    private static final Logger log = LoggerFactory.getLogger(BasicPackImporter.class);

    /**
     * Part names under which the two metadata serializations are stored; the IF_OLDER check reads
     * back the BWMETA1 part by the same literal.
     */
    private static final String BWMETA1 = "BWMETA1";

    private static final String BWMETA2 = "BWMETA2";

    /**
     * OSS Archive object
     */
    private OSSArchive archive;

    /**
     * IArchiveFacade2 object
     */
    private IArchiveFacade2 archiveFacade2;

    /**
     * Number of archive objects stored within a transaction
     */
    private int archiveObjectsInTransaction = 0;

    /**
     * Current OSS archive transaction
     */
    private OSSArchive.TransactionImpl archiveTransaction;

    /**
     * Only read here, to look up existing objects when deciding whether to overwrite; saves go
     * through the editor facade instead.
     */
    private ICatalogFacade<String> catalogFacade;

    private IEditorFacade<String> editorFacade;

    /**
     * Pending save operations for the current batch; flushIfNecessary and finish hand this list
     * itself to the editor thread, and flushIfNecessary then starts a new list so a handed-off
     * list is not added to.
     */
    private List<EditorOperation> editorOperations = new LinkedList<EditorOperation>();

    /**
     * When false, objects whose type is among the hierarchy types are skipped; types in the
     * non-hierarchy list are saved either way.
     */
    private boolean importHierarchies;

    /**
     * Must be set before processing, since processBwmetaObject switches on it and a switch on a
     * null enum throws NullPointerException.
     */
    private IImporter.OverwriteMode overwriteMode;

    /**
     * Serializes the YExportable into BWMETA 2.1 text for the BWMETA2 part.
     */
    private MetadataWriter<YExportable> serializer2 = YaddaTransformers.BTF.getWriter(YaddaTransformers.Y, YaddaTransformers.BWMETA_2_1);

    // writes Identified in BWMETA 1.0 format
    private MetadataWriter<Identified> writer105 = null;

    /**
     * Passed to each SaveOperation as its preserving-tags flag.
     */
    private boolean preserveTags = false;

    /**
     * Passed to each SaveOperation as its optimized flag.
     */
    private boolean noSavingHistory = false;

    /**
     * Both consumer threads are created and started in init, and each receives the thread that ran
     * init.
     */
    protected volatile ArchiveTransactionThread archiveTransactionThread;

    protected volatile EditorTransactionThread editorTransactionThread;

    protected class ArchiveTransactionThread extends ConsumerThread<OSSArchive.TransactionImpl> {

        public ArchiveTransactionThread(Thread th) {
            super(th);
        }

        /**
         * Commits one handed-off archive transaction; a failed commit is only logged and the
         * thread goes on, so the files in that transaction are lost without stopping the import.
         */
        @Override
        protected void consume(OSSArchive.TransactionImpl item) throws Exception {
            try {
                item.commit();
            } catch (Exception e) {
                log.error("Exception thrown on item commit and discarded", e);
            }
        }

    }

    protected class EditorTransactionThread extends ConsumerThread<List<EditorOperation>> {

        public EditorTransactionThread(Thread th) {
            super(th);
        }

        /**
         * Runs one chunk of save operations as a single transactional batch and records the result
         * in the import statistics; if the batch throws, nothing is counted and the error is only
         * logged.
         */
        @Override
        protected void consume(List<EditorOperation> chunk) throws Exception {
            try {
                BatchResult r = editorFacade.batch(chunk, IEditor.EXECUTION_MODE.TRANSACTIONAL);
                stats.countStatisticsForSuccessfullyImpoirtedElements(r);
            } catch (Exception e) {
                log.error("Exception thrown during batch execution and discarded", e);
            }
        }
    }

    @Override
    protected void init() throws Exception {
        // The first archive transaction is opened before the threads start, so the first content
        // file already has a transaction to go into.
        archiveTransaction = archive.startTransaction();

        archiveTransactionThread = new ArchiveTransactionThread(Thread.currentThread());
        editorTransactionThread = new EditorTransactionThread(Thread.currentThread());

        archiveTransactionThread.start();
        editorTransactionThread.start();

        super.init();

        // Fetched after super.init() from the inherited transformer factory; it must exist before
        // saveObject runs, because saveObject writes every object with it.
        writer105 = transformerFactory.getWriter(YaddaTransformers.DL, YaddaTransformers.BWMETA_1_0);
    }

    @Override
    protected void finish() throws Exception {
        // Hands over whatever the last batches hold, even when they have fewer than 100 entries,
        // and then finishes both consumer threads.
        if (archiveTransaction != null) {
            archiveTransactionThread.produce(archiveTransaction);
        }
        if (editorOperations != null) {
            editorTransactionThread.produce(editorOperations);
        }

        archiveTransactionThread.finish();
        editorTransactionThread.finish();

    }

    @Override
    BasicPackImporterStats createStats() {
        return new BasicPackImporterStats();
    }

    ContentLocationConverterForYExportabelFromIdentified dirtyHelpConverter = new ContentLocationConverterForYExportabelFromIdentified(this);

    /**
     * Decides whether one object from the pack is saved, first by the overwrite mode and then by
     * its resolved type, and if so queues a save for it.
     */
    @Override
    protected void processBwmetaObject(String entryFileName, BwmetaObject bwmetaObject) throws Exception {
        Identified identified = bwmetaObject.getIdentified();
        YExportable exportable = bwmetaObject.getYExportable();
        String type = DeskLightTypes.resolveType(identified);

        // depending on OverwriteMode, decide whether to overwrite
        switch (overwriteMode) {
            // IF_OLDER skips the object only when the stored BWMETA1 version compares greater than
            // the incoming one, so equal versions are saved again. A missing object, a missing
            // BWMETA1 part or any exception while reading falls through to saving.
            case IF_OLDER:
                try {
                    CatalogObject<String> co = catalogFacade.getObject(new YaddaObjectID(identified.getExtId()));
                    if (co == null) {
                        break;
                    } // Object doesn't exist or was deleted
                    CatalogObjectPart<String> part = catalogFacade.getPart(new YaddaObjectID(identified.getExtId()), "BWMETA1", null);
                    if (part == null) {
                        break;
                    }
                    // Only the first Identified read from the stored part, through the inherited
                    // reader105, is compared.
                    Identified existingElement = reader105.read(part.getData()).get(0);
                    if (existingElement.compareVersion(identified) > 0) {
                        return;
                    } // If existing object is higher by version than current
                } catch (Exception e) {
                    // nested exception - even if that's wrong, we should rather insert/update
                    log.warn("Exception caught", e);
                    break;
                }
                break;
            // ONLY_LOW_LEVELS saves freely when the object is absent or marked DELETED or
            // MERGED_DELETED. Otherwise it rejects the object only when its journal level is
            // something other than article and every structure belongs to the journal, collection
            // or conference hierarchy.
            case ONLY_LOW_LEVELS:
                CatalogObject<?> co = catalogFacade.getObject(new YaddaObjectID(identified.getExtId()));
                if (co == null || co.getStatus() == YaddaObjectMeta.STATUS.DELETED || co.getStatus() == YaddaObjectMeta.STATUS.MERGED_DELETED) {
                    //FINE, THERE IS NO SUCH OBJECT
                } else {
                    if (bwmetaObject.getYExportable() != null) {
                        if (bwmetaObject.getYExportable() instanceof YElement) {
                            YElement el = (YElement) bwmetaObject.getYExportable();
                            boolean accept = true;
                            // Example: a YElement whose only structure is a journal structure at a
                            // volume level ends with accept false and is skipped; add a structure
                            // in any other hierarchy and the loop below sets accept back to true.
                            if (el.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal") != null) {
                                YStructure struct = el.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
                                accept = "bwmeta1.level.hierarchy_Journal_Article".equalsIgnoreCase(struct.getCurrent().getLevel());
                            }
                            for (YStructure st : el.getStructures()) {
                                if (!"bwmeta1.hierarchy-class.hierarchy_Journal".equalsIgnoreCase(st.getHierarchy())
                                        && !"bwmeta1.hierarchy-class.hierarchy_Collection".equalsIgnoreCase(st.getHierarchy())
                                        && !"bwmeta1.hierarchy-class.hierarchy_Conference".equalsIgnoreCase(st.getHierarchy())) {
                                    accept = true;
                                }
                            }
                            if (!accept) {
                                return;
                            }
                        }
                    } else if (bwmetaObject.getIdentified() != null && bwmetaObject.getIdentified() instanceof Element) {
                        Element el = (Element) bwmetaObject.getIdentified();
                        boolean accept = true;
                        if (el.getLevelId("bwmeta1.hierarchy-class.hierarchy_Journal") != null) {
                            String journalLevelId = el.getLevelId("bwmeta1.hierarchy-class.hierarchy_Journal");
                            accept = "bwmeta1.level.hierarchy_Journal_Article".equalsIgnoreCase(journalLevelId);
                        }
                        for (ElementLevel level : el.getLevels()) {
                            if (!"bwmeta1.hierarchy-class.hierarchy_Journal".equalsIgnoreCase(level.getHierarchyExtId())
                                    && !"bwmeta1.hierarchy-class.hierarchy_Collection".equalsIgnoreCase(level.getHierarchyExtId())
                                    && !"bwmeta1.hierarchy-class.hierarchy_Conference".equalsIgnoreCase(level.getHierarchyExtId())) {
                                accept = true;
                            }
                        }
                        if (!accept) {
                            return;
                        }
                    }
                }
                break;
            // NEVER skips any object the catalog returns without checking its status, unlike
            // ONLY_LOW_LEVELS, which treats deleted objects as absent.
            case NEVER:
                if (catalogFacade.getObject(new YaddaObjectID(identified.getExtId())) != null) {
                    return;
                } // If object with that id already exists
                break;
            default:
                break;
            // Data might be updated
        }

        // Save with accordance to importHierarchies settings
        if ((importHierarchies && ArrayUtils.contains(BasicPackConstants.HIERARCHY_TYPES, type)) ||
                (ArrayUtils.contains(BasicPackConstants.EXPORTED_NON_HIERARCHY_TYPES, type))) {
            // The enclosing condition always saves exported non-hierarchy types, saves hierarchy
            // types only when importHierarchies is on, and silently drops every other type. For an
            // Element, content locations are converted in both representations before they are
            // serialized.
            if (identified instanceof Element) {
                convertElementContentFiles((Element) identified);
                dirtyHelpConverter.convertContentLocations(bwmetaObject.getYExportable());
            }
            try {
                // Copying the inherited tags into a set removes duplicates before they are
                // attached to the catalog object.
                Set<String> myTags = new HashSet<String>(tags);
                stats.foundNewElementForImporting(exportable);
                saveObject(identified.getExtId(), identified, exportable, myTags.toArray(new String[myTags.size()]), noSavingHistory);
            } catch (Exception ex) {
                // With failOnError the import stops, and the entry name goes into the message;
                // otherwise the failure is logged, the object is skipped and processing continues.
                if (isFailOnError()) {
                    throw new RuntimeException("Failed to store object while importing data from entry " + entryFileName
                            + ": " + ex.getMessage(), ex);
                } else {
                    log.error("Failed to store object while importing data from entry " + entryFileName + ": " + ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Saves an object.
     *
     * @param id        the object ID
     * @param object    Identified object representation
     * @param u         YExportable object representation
     * @param tags      object tags
     * @param optimized optimized (without history)
     * @throws Exception
     */
    private void saveObject(String id, Object object, YExportable u, String[] tags, boolean optimized) throws Exception {

        // The object is cast to Identified, so callers must pass one; it is written on its own in
        // BWMETA 1.0.
        String bwmeta1Contents = writer105.write(Arrays.asList((Identified) object), "no-bwmeta-root");

        CatalogObject<String> catalogObject = new CatalogObject<String>(new YaddaObjectID(id));
        catalogObject.setTags(tags);

        catalogObject.addPart(new CatalogObjectPart<String>(BWMETA1, bwmeta1Contents));

        // add BWMETA2 part if present
        if (u != null) {
            String bwmeta2String = serializer2.write(u);
            catalogObject.addPart(new CatalogObjectPart<String>(BWMETA2, bwmeta2String));
        }

        // The save is only queued here and runs later in the editor thread, in a batch of at most
        // 100; failures at that point do not reach the catch in processBwmetaObject.
        SaveOperation<String> operation = new SaveOperation<String>(catalogObject, optimized);
        operation.setPreservingTags(preserveTags);
        editorOperations.add(operation);
        flushIfNecessary();
    }

    /**
     * Hands the current archive transaction and editor operations over to their consumer threads
     * once 100 entries have been collected.
     */
    private void flushIfNecessary() throws Exception {

        // Example: the 100th stored content file raises the counter to 100, so that transaction
        // goes to the archive thread, a new one is opened and the counter restarts at 0.
        if (archiveObjectsInTransaction >= 100) {
            archiveTransactionThread.produce(archiveTransaction);
            archiveTransaction = archive.startTransaction();
            archiveObjectsInTransaction = 0;
        }

        if (this.editorOperations.size() >= 100) {
            editorTransactionThread.produce(editorOperations);
            // A fresh list is needed because the handed-off list now belongs to the editor thread.
            editorOperations = new LinkedList<EditorOperation>();
        }
    }

    @Override
    protected void processContentFile(String addr, InputStream is, Set<String> tags, boolean closeStream) throws Exception {
        // Stores one content file in the current archive transaction under the URI derived from
        // its path, with a MIME type looked up from its extension.
        String ext = contentPathToExtension(addr);
        String mime = MimeTypeHelper.getTypeForExtension(ext);
        // An extension with no known type, or no extension at all, falls back to the generic
        // binary type.
        if (mime == null) {
            mime = "application/octet-stream";
        }

        String uri = contentPathToArchiveUri(addr);

        // return if only new archive objects are to be stored, but object with such uri already exists
        if (overwriteMode == IImporter.OverwriteMode.NEVER) {
            // Only NEVER consults the archive; in every other mode an existing URI is written
            // again.
            if (archiveFacade2.queryObjects(uri, false).hasNext()) {
                return;
            }
        }

        archiveTransaction.storeData(uri, mime, is, tags.toArray(new String[tags.size()]), closeStream);
        archiveObjectsInTransaction++;
        flushIfNecessary();
    }

    /**
     * Returns the last 2, 3 or 4 characters when they follow a dot at the end of the path, else
     * null. Example: "doc/a.pdf" gives "pdf" and "a.html" gives "html", while "a.xhtml" and
     * "README" give null.
     */
    private String contentPathToExtension(String addr) {
        String res = null;
        if (addr.matches(".*\\...")) {
            res = addr.substring(addr.length() - 2);
        } else if (addr.matches(".*\\....")) {
            res = addr.substring(addr.length() - 3);
        } else if (addr.matches(".*\\.....")) {
            res = addr.substring(addr.length() - 4);
        }
        return res;

    }

    public OSSArchive getArchive() {
        return archive;
    }

    public void setArchive(OSSArchive archive) {
        this.archive = archive;
    }

    public IArchiveFacade2 getArchiveFacade2() {
        return archiveFacade2;
    }

    public void setArchiveFacade2(IArchiveFacade2 archiveFacade2) {
        this.archiveFacade2 = archiveFacade2;
    }

    public ICatalogFacade<String> getCatalogFacade() {
        return catalogFacade;
    }

    public void setCatalogFacade(ICatalogFacade<String> catalogFacade) {
        this.catalogFacade = catalogFacade;
    }

    public IEditorFacade<String> getEditorFacade() {
        return editorFacade;
    }

    public void setEditorFacade(IEditorFacade<String> editorFacade) {
        this.editorFacade = editorFacade;
    }

    public boolean isImportHierarchies() {
        return importHierarchies;
    }

    public void setImportHierarchies(boolean importHierarchies) {
        this.importHierarchies = importHierarchies;
    }

    public IImporter.OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(IImporter.OverwriteMode overwriteMode) {
        this.overwriteMode = overwriteMode;
    }

    public boolean isPreserveTags() {
        return preserveTags;
    }

    public void setPreserveTags(boolean preserveTags) {
        this.preserveTags = preserveTags;
    }

    public void setNoSavingHistory(boolean noSavingHistory) {
        this.noSavingHistory = noSavingHistory;
    }

}
