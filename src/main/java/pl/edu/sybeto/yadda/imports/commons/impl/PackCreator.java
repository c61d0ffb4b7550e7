/*
 * Builds pack archives from a metadata source. process pulls metadata parts batch by batch, and
 * doProcess skips entities already stored in the current pack, attaches content files and
 * originals, and writes BWMETA XML through an IPackWriter. A new pack opens whenever the number of
 * distinct stored ids reaches batchSize. Each pack ends with an import.properties entry built from
 * per-pack counters. When a journal pack writer is set, journal, year, publisher and series
 * entities and their files go to that second writer. Configure through the setters before process,
 * which calls doInit first and doFinish or the close methods last.
 */
package pl.edu.sybeto.yadda.imports.commons.impl;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.model.bwmeta.y.AbstractA;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTypedString;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.commons.ContentPart;
import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.ElementContentSource;
import pl.edu.sybeto.yadda.imports.commons.IContentSource;
import pl.edu.sybeto.yadda.imports.commons.IMetadataSource;
import pl.edu.sybeto.yadda.imports.commons.IPackCreator;
import pl.edu.sybeto.yadda.imports.commons.IPackWriter;
import pl.edu.sybeto.yadda.imports.commons.IProgressListener;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.tools.PackDescription;

/**
 * Keeps per-run state in its fields. doInit resets the id sets, the chunk buffer and the main pack
 * sequence, but not the journal pack sequence or the chunk sequence.
 */
public class PackCreator implements IPackCreator {
    private static final Logger log = LoggerFactory.getLogger(PackCreator.class);

    
    /**
     * Counts stored and failed entities, split into leaves and other elements, across the whole
     * run; nothing here resets it.
     */
    protected DetailsImportOutputCounter outputCounter = new DetailsImportOutputCounter();
    
    
    /**
     * Counts for the main pack now open. doOpenNextPack zeroes them and storePackDescription
     * writes them into that pack's import.properties; the journal pack description reuses the same
     * values.
     */
    private int lastFileMetadataFiles;
    private int lastFileMetadataObjects;
    private int lastFileContentFiles;
    
    
    protected static final Set<String> contentHierarchies;
    
    static {
        // Hierarchies that decide leaf status. isLeaf and isMediaLeaf use the last structure of an
        // element whose hierarchy is in this set.
        contentHierarchies = new HashSet<String>(Arrays.asList(
                new String[] { "bwmeta1.hierarchy-class.hierarchy_Journal",
                               "bwmeta1.hierarchy-class.hierarchy_Book"}
        ));
    }
    
    protected static final Set<String> contentLevels;
    
    static {
        // Levels that always make an element a leaf in isLeaf; the book level is handled
        // separately there because it also needs contents.
        contentLevels = new HashSet<String>(Arrays.asList(
                new String[] { "bwmeta1.level.hierarchy_Journal_Article",
                               "bwmeta1.level.hierarchy_Book_Chapter"}
        ));
    }
    
    // constants for storing journals in separate pack files
    protected static final Set<String> journalPackHierarchies;
    
    static {
        journalPackHierarchies = new HashSet<String>(Arrays.asList(
            new String[] { "bwmeta1.hierarchy-class.hierarchy_Journal" }
        ));
    }
    
    protected static final Set<String> journalPackLevels;
    
    static {
        // An element goes to the journal pack when any of its journal-hierarchy structures has its
        // current level in this set. The article level is not here, so articles stay in the main
        // pack.
        journalPackLevels = new HashSet<String>(Arrays.asList(
            new String[] { "bwmeta1.level.hierarchy_Journal_Year",
                           "bwmeta1.level.hierarchy_Journal_Journal",
                           "bwmeta1.level.hierarchy_Journal_Publisher",
                           "bwmeta1.level.hierarchy_Journal_Series"}
        ));
    }
    
    protected static String[] hexArray;
    
    static {
        // Lookup from an unsigned byte value to two uppercase hex digits, used to spell MD5
        // digests: 10 gives "0A" and 255 gives "FF".
        hexArray = new String[256];
        for (int i = 0; i < 256; i++) {
            hexArray[i] = String.format("%02X", i);
        }
    }
    
    protected IContentSource contentSource;
    
    protected IContentSource mediaSource;
    
    protected IMetadataSource metadataSource;
    
    protected ElementContentSource elementContentSource;
    
    protected MetadataWriter<YExportable> bwmetaWriter;
    
    protected IPackWriter packWriter;
    
    /**
     * setJournalPackWriter sets this to whether a journal pack writer was given; the constructor
     * starts it as false.
     */
    boolean storeJournalsInSeparatePacks;
    
    protected IPackWriter journalsAndYearsPackWriter;
    
    protected String packNamePrefix;
    
    protected String outputDirectory;
    
    protected String collectionName;
    
    /**
     * Number of distinct stored ids after which doProcess rolls over to a new pack. It is checked
     * only once per metadata part, so a pack can hold more.
     */
    protected int batchSize;
    
    protected final List<IProgressListener> progressListeners;
    
    /**
     * Volatile so that an abort call from another thread is seen by the loop in process, which
     * reads the flag after each part.
     */
    protected volatile boolean abortRequested;
    
    protected boolean storingOriginals;
    
    /**
     * When zero or less, each entity is written as its own XML entry together with content, media
     * and originals. When positive, entities are buffered in storageChunk and written as
     * multi-entity chunk files, and part-level content, media and originals are not written.
     */
    protected int chunkSize;
    
    /**
     * Ids written into the main pack now open; used both to skip duplicates and to decide
     * rollover. Opening or closing a main pack clears it, so duplicates are detected only within
     * one pack.
     */
    protected final Set<String> storageIds;
    
    /**
     * Ids of entities routed to the journal pack. Only doInit and the journal pack open and close
     * methods clear it, so within a run journal entities are deduplicated across main pack
     * rollovers.
     */
    protected final Set<String> journalStorageIds;
    
    /**
     * Entities waiting to be written as one chunk file when chunkSize is positive; doWriteChunk
     * empties it.
     */
    protected final List<YExportable> storageChunk;
    
    /**
     * Chunk file number, printed in hex. Neither doInit nor a pack rollover resets it, so chunk
     * names keep counting across packs.
     */
    protected int storageChunkSequence;
    
    /**
     * Number of the next main pack file, printed as five hex digits; doInit resets it to 0.
     */
    protected int storageSequence;
    
    protected int journalStorageSequence;
    
    /**
     * Day stamp in yyyyMMdd form, fixed by doInit and used in every pack name of the run.
     */
    protected String storageDate;
    
    protected String commandLine;
    
    /**
     * Optional range passed only with the first getBatch call; later batches come from resumption
     * tokens alone.
     */
    protected Date from;
    
    protected Date to;
    
    /**
     * Simple no-args constructor. Initializes default variable values.
     */
    public PackCreator() {
        contentSource = null;
        mediaSource = null;
        metadataSource = null;
        elementContentSource = null;
        bwmetaWriter = null;
        packWriter = null;
        storeJournalsInSeparatePacks = false;
        journalsAndYearsPackWriter = null;
        packNamePrefix = null;
        outputDirectory = null;
        collectionName = null;
        // Default rollover at 1024 distinct ids; a chunkSize of 0 selects one XML entry per
        // entity.
        batchSize = 1024;
        progressListeners = new ArrayList<IProgressListener>();
        abortRequested = false; 
        storingOriginals = true;
        chunkSize = 0;
        storageIds = new HashSet<String>();
        journalStorageIds = new HashSet<String>();
        storageChunk = new ArrayList<YExportable>();
        storageChunkSequence = 0;
        storageSequence = 0;
        journalStorageSequence = 0;
        storageDate = null;
        commandLine = "";
        from = null;
        to = null;
    }
    
    @Override
    public void process() throws ImportException {
        // Carries the abort state out of the inner loop so that the outer batch loop can stop too.
        boolean aborting = false;
        // Sums the doProcess results, meaning the entities newly queued per part, and is reported
        // to listeners.
        int counter = 0;
        
        log.info("Processing started");
        // Listeners receive Started before the configuration checks, so they see it even when a
        // check below throws.
        for (IProgressListener listener : progressListeners)
            listener.importProgress(IProgressListener.Event.Started, counter, -1);
        
        // sanity there
        if (metadataSource == null)
            throw new ImportException("No metadata source set");
        // These checks run before doInit, so a bad configuration fails without opening any pack
        // file.
        if (!metadataSource.isSequentialAccessSupported())
            throw new ImportException("Metadata source does not support sequential access");
        if (collectionName == null)
            throw new ImportException("Collection name not set");
        if (outputDirectory == null)
            throw new ImportException("Storage directory not set");
        if (!(new File(outputDirectory)).isDirectory())
            throw new ImportException("Storage directory does not exist or is not a directory");
        
        // initialize
        doInit();

        // iterate through whole source and write to storage
        int batchesCount = 0;
        // Only this first request carries from and to. Each later batch is fetched by resumption
        // token until the source returns none.
        DataBatch<MetadataPart> metaBatch = metadataSource.getBatch(from, to);
        while (metaBatch != null) {
            for (MetadataPart metaPart : metaBatch.getPayload()) {
                // Counts metadata parts, not DataBatch objects; this is the number logged when
                // processing finishes.
                batchesCount++;
                
                counter += doProcess(metaPart);
                
                // check if import was aborted
                aborting = isAbortRequested();
                // Abort is checked only after doProcess returns, and the Milestone event for that
                // part is not sent when aborting.
                if (aborting)
                    break;
                    
                // notify listeners
                for (IProgressListener listener : progressListeners)
                    listener.importProgress(IProgressListener.Event.Milestone, counter, -1);
            }
            
            if (aborting)
                break;
                
            if (metaBatch.getResumptionToken() != null)
                metaBatch = metadataSource.getBatch(metaBatch.getResumptionToken());
            else
                metaBatch = null;
        }
        
        // finish importing
        if (aborting) {
            // On abort the packs are closed directly, without doWriteChunk. Entities still
            // buffered in storageChunk are therefore not written, but the close methods still add
            // import.properties.
            doClosePack();
            if (storeJournalsInSeparatePacks) {
                doCloseJournalPack();
            }
            log.info("Processing aborted");
            for (IProgressListener listener : progressListeners)
                listener.importProgress(IProgressListener.Event.Aborted, counter, -1);
            return;
        } else {
            // doFinish flushes the last chunk and closes both packs; its return value is added to
            // counter before the Finished event.
            counter += doFinish();
            log.info("Processing {} batches finished", batchesCount);
            for (IProgressListener listener : progressListeners)
                listener.importProgress(IProgressListener.Event.Finished, counter, -1);
        }
    }
    
    protected void doInit() throws ImportException {
        // Clears state from an earlier run so duplicate checks and main pack numbering start over;
        // journalStorageSequence and storageChunkSequence keep their values.
        storageIds.clear();
        journalStorageIds.clear();
        storageChunk.clear();
        this.storageSequence = 0;
        
        // Taken once per run, so all packs of a run share the same day stamp even if the run
        // crosses midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        this.storageDate = sdf.format(cal.getTime());
        
        // The main pack must be open before any doProcess call, because all main writes go to
        // packWriter's current stream.
        doOpenNextPack();
        if (storeJournalsInSeparatePacks) {
            doOpenNextJournalPack();            
        }
    }
    
    /**
     * For each file of the part, completes its template with an MD5 signature and attaches a copy
     * to every given leaf. The bytes are written once per leaf into the journal pack or the main
     * pack chosen for that leaf. A null part does nothing.
     */
    protected void processFile(ContentPart contentPart, List<YElement> leaves) {
        if (contentPart == null)
            return;
        
        for (ContentPart.Entry entry : contentPart.getFiles()) {
            // read template from content part, fill in md5 hash
            YContentFile template = entry.getDescription();
            // An existing md5 signature is kept and not recomputed; entries without data get no
            // digest at all.
            boolean hasMD5 = false;
            for (YTypedString signature : template.getSignatures())
                if ("md5".equals(signature.getType()))
                    hasMD5 = true;
            
            if (!hasMD5 && entry.getData() != null) {
                try {
                    // The digest is added to the shared template, so every leaf copy below carries
                    // it. If MD5 is unavailable, the exception is swallowed and no signature is
                    // added.
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    byte[] digestBytes = md.digest(entry.getData());
                    StringBuffer digestString = new StringBuffer();
                    // Each byte is masked to 0..255 before the lookup, so a byte of -1 becomes
                    // "FF"; the 16 digest bytes give 32 hex characters.
                    for (byte b : digestBytes)
                        digestString.append(hexArray[0xff & b]);
                    
                    template.addSignature(new YTypedString("md5", digestString.toString()));
                } catch (NoSuchAlgorithmException e) {
                }
            }
            // fill in description for each element
            for (YElement leaf : leaves) {
                // Each leaf gets its own YContentFile. Locations get a new list because a pack
                // location is added to this copy below and must not reach the template or other
                // leaves.
                YContentFile description = new YContentFile();
                description.setAttributes(template.getAttributes());
                description.setDescriptions(template.getDescriptions());
                description.setFormat(template.getFormat());
                description.setId(template.getId());
                description.setLanguages(template.getLanguages());
                description.setLocations(new ArrayList<String>(template.getLocations()));
                description.setNames(template.getNames());
                description.setSignatures(template.getSignatures());
                description.setSize(template.getSize());
                description.setType(template.getType());

                // The name contains the leaf id, so one file shared by several leaves is stored
                // once under each leaf's archive path.
                String fileName = getFullArchiveFileName(leaf.getId(), description);
                try {
                    // An entry without data is written to no pack, but its description is still
                    // attached below.
                    if (entry.getData() != null) {
                        // set pack location
                        description.addLocation("yadda.pack:/" + fileName);
                        
                        // write data
                        if (storeJournalsInSeparatePacks && shouldBeInJournalPack(leaf)) {
                            // Leaves routed to the journal pack store their bytes there.
                            // lastFileContentFiles grows for either pack, so the main pack's count
                            // includes journal files.
                            log.debug("Store journal");
                            journalsAndYearsPackWriter.addEntry(fileName);
                            journalsAndYearsPackWriter.getStream().write(entry.getData());
                            lastFileContentFiles++;
                        } else {
                            log.debug("Store others");
                            packWriter.addEntry(fileName);
                            packWriter.getStream().write(entry.getData());
                            lastFileContentFiles++;
                        }
                    }
                    
                    // attach description to yleaf
                    if (!metadataSource.doKnowsAboutFiles())
                        leaf.addContent((YContentEntry) description);
                    
                } catch (Exception e) {
                    // A failure for one leaf is logged, and the loop moves on to the next leaf and
                    // entry.
                    log.error("Cannot add content for " + leaf.getId(), e);
                }
            }
        }
    }
    
    /**
     * Writes import.properties into the main pack with the counts kept since it opened, the
     * user.name system property as creator and commandLine as source info. Callers invoke it right
     * before packWriter.close, so it is the last entry.
     */
    protected void storePackDescription() throws IOException {
        PackDescription desc = new PackDescription();
        desc.setBwmetaFileCount(lastFileMetadataFiles);
        desc.setBwmetaObjectCount(lastFileMetadataObjects);
        desc.setContentFileCount(lastFileContentFiles);
        desc.setCreatorInfo(System.getProperty("user.name"));
        desc.setCurrentImportDate();
        desc.setSourceInfo(commandLine);
        
        packWriter.addEntry("import.properties");
        desc.store(packWriter.getStream());
    }
    
    /**
     * Builds the same description for the journal pack. The counts are the main pack's current
     * ones, since no separate journal counters exist.
     */
    protected void storeJournalPackDescription() throws IOException {
        PackDescription desc = new PackDescription();
        desc.setBwmetaFileCount(lastFileMetadataFiles);
        desc.setBwmetaObjectCount(lastFileMetadataObjects);
        desc.setContentFileCount(lastFileContentFiles);
        desc.setCreatorInfo(System.getProperty("user.name"));
        desc.setCurrentImportDate();
        desc.setSourceInfo(commandLine + " stroing journals only");
        
        journalsAndYearsPackWriter.addEntry("import.properties");
        desc.store(journalsAndYearsPackWriter.getStream());
    }
    
    // method for storing journals and years in separate pack file
    protected void doCloseJournalPack() throws ImportException {
        // Writes the description and closes only when the writer reports an open stream. An
        // IOException becomes an ImportException, and journalStorageIds is cleared even when
        // closing fails.
        try {
            log.trace("Closing journal pack");
            if  (journalsAndYearsPackWriter.getStream() != null) {
                storeJournalPackDescription();
                journalsAndYearsPackWriter.close();
            }
        } catch (IOException e) {
            throw new ImportException("Cannot close output file", e);
        } finally {
            journalStorageIds.clear();
        }
    }
    
    protected void doClosePack() throws ImportException {
        try {
            log.trace("Closing pack");
            if (packWriter.getStream() != null) {
                storePackDescription();
                packWriter.close();
            }
        } catch (IOException e) {
            // A close failure is rethrown only when ids were stored in this pack; for an empty
            // pack it is swallowed. storageIds is cleared either way.
            if (storageIds.size() > 0)
                throw new ImportException("Cannot close output file", e);
        } finally {
            storageIds.clear();
        }
    }

    protected void doOpenNextPack() throws ImportException {
        try {
            // if chunk writer is present, make sure writer is empty
            if (chunkSize > 0) {
                // Flushes buffered entities first, so the chunk lands in the pack being closed
                // rather than the new one.
                doWriteChunk();
            }
            
            // close old pack
            storageIds.clear();
            // write description if stream is opened
            if  (packWriter.getStream() != null) {
                // Finishes the old pack by adding its description before closing. On the first
                // call, from doInit, this runs only if the writer already reports a stream.
                storePackDescription();
                if  (packWriter.getStream() != null)
                    packWriter.close();
            }
            
            // open new pack
            String fileName =  outputDirectory + File.separator +
                (packNamePrefix == null ? "" : packNamePrefix + "-") +
                collectionName + "-" +
                storageDate + "-" +
                StringUtils.leftPad(Integer.toString(storageSequence, 16), 5, '0') +
                packWriter.getFileExtension();
            // The name uses the number from before this increment. With prefix p, collection c and
            // storageSequence 26, the file is p-c-<date>-0001a plus the writer's extension;
            // without a prefix the p- part is dropped.
            storageSequence++;
            // The per-pack counters restart for the new pack.
            lastFileMetadataFiles = 0;
            lastFileMetadataObjects = 0;
            lastFileContentFiles = 0;
            packWriter.open(fileName);
            
          
        } catch (IOException e) {
            throw new ImportException("Cannot open output file", e);
        }
               
    }
    
    // method for storing years and journals in separate pack files
    protected void doOpenNextJournalPack() throws ImportException {
        try {
            // close old pack
            journalStorageIds.clear();
            // write description if stream is opened
            if  (journalsAndYearsPackWriter.getStream() != null) {
                storeJournalPackDescription();
                if  (journalsAndYearsPackWriter.getStream() != null)
                    journalsAndYearsPackWriter.close();
            }
            
            // open new pack
            String fileName =  outputDirectory + File.separator +
                (packNamePrefix == null ? "" : packNamePrefix + "-") +
                collectionName + "-0-journals" + "-" + 
                storageDate + "-" +
                StringUtils.leftPad(Integer.toString(journalStorageSequence, 16), 5, '0') +
                journalsAndYearsPackWriter.getFileExtension();
            // Journal packs use their own sequence and a -0-journals marker after the collection
            // name, for example c-0-journals-<date>-00000 for the first one.
            journalStorageSequence++;
            
            journalsAndYearsPackWriter.open(fileName);
            
        } catch (IOException e) {
            throw new ImportException("Cannot open output file", e);
        }
    }
    
    /**
     * Decides whether an element receives part-level content and originals. The last structure in
     * a content hierarchy wins, and its current level must be an article or chapter, or a book
     * level with non-empty contents. Non-elements and elements without such a structure give
     * false.
     */
    protected boolean isLeaf(YExportable entity) {
        if (entity instanceof YElement) {
            YStructure structure = null;
            for (YStructure s : ((YElement)entity).getStructures())
                if (contentHierarchies.contains(s.getHierarchy()))
                    structure = s;
            if (structure != null && structure.getCurrent() != null) {
                String level = structure.getCurrent().getLevel();
                if (contentLevels.contains(level))
                    return true;
                // in case of books (without chapters), consider master element to be a leaf but only if it has contents
                if (level.equalsIgnoreCase("bwmeta1.level.hierarchy_Book_Book")) {
                    // Contents can come from the metadata or from earlier processFile calls, so
                    // the answer for a book can change while a part is being processed.
                    if (CollectionUtils.isNotEmpty(((YElement)entity).getContents())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Media leaves are book-level elements, with or without contents; a book with contents is
     * therefore both a leaf and a media leaf.
     */
    protected boolean isMediaLeaf(YExportable entity) {
        if (entity instanceof YElement) {
            YStructure structure = null;
            for (YStructure s : ((YElement)entity).getStructures())
                if (contentHierarchies.contains(s.getHierarchy()))
                    structure = s;
            if (structure != null && structure.getCurrent() != null) {
                String level = structure.getCurrent().getLevel();
                return "bwmeta1.level.hierarchy_Book_Book".equals(level);
            }
        }
        return false;
    }

    /**
     * Determines whether this entity is journal-related and thus should be stored
     * in a separate pack
     */
    protected boolean shouldBeInJournalPack(YExportable entity) {
        if (entity instanceof YElement) {
            YStructure structure = null;
            // Unlike isLeaf, each structure is tested on its own and the first match returns true,
            // so one qualifying journal structure is enough.
            for (YStructure s : ((YElement)entity).getStructures()) {
                structure = null;
                if (journalPackHierarchies.contains(s.getHierarchy()))
                    structure = s;
                if (structure != null && structure.getCurrent() != null) {
                    String level = structure.getCurrent().getLevel();
                    if (journalPackLevels.contains(level))
                        return true;
                }
            }
        }
        return false;
    }

    public static String getFullArchiveFileName(String elementId, YContentFile file) {
        return "archive/" + elementId + "/content/" + file.getType() + "/" + 
            file.getOneName("file-name").getText().replaceAll("[^-a-zA-Z0-9+&@#/%=~_|\\.]", "_");
    }

    /**
     * Handles one metadata part and returns the size of toAdd: the new entities, minus journal
     * entities in chunk mode. Entities already seen in the same pack, and journal entities already
     * seen in the run, are skipped.
     */
    protected int doProcess(MetadataPart metaPart) throws ImportException {
        List<YExportable> toAdd = new ArrayList<YExportable>();
        List<YElement> leaves = new ArrayList<YElement>();
        List<YElement> mediaLeaves = new ArrayList<YElement>();
        
        // scan the records for leaves and separate new entities
        for (YExportable entity : metaPart.getEntities()) {
            // Leaf status is computed here, before any content is attached to the entity.
            boolean isLeaf = isLeaf(entity);
            boolean isMediaLeaf = isMediaLeaf(entity);
            
            if (storeJournalsInSeparatePacks) {
                // do not store journals twice
                if (this.journalStorageIds.contains(entity.getId())) {
                    continue;
                }
                if (shouldBeInJournalPack(entity)) {
                    // Recording happens before the main pack check below, so a journal entity also
                    // lands in storageIds and counts toward batchSize.
                    this.journalStorageIds.add(entity.getId());
                }
            }
            
            // Matching is by id only: an entity whose id is already in this pack is not written
            // again, even if its content differs.
            if (storageIds.contains(entity.getId())) {
                // do not store if already stored
                if (isLeaf)
                    log.warn("Skipping previously stored leaf " + entity.getId() + ";  current source: " + metaPart.getId());
                else
                    log.debug("Skipping previously stored " + entity.getId() + ";  current source: " + metaPart.getId());
                
            } else {
                // if not stored, enqueue for storage in current batch
                toAdd.add(entity);
                storageIds.add(entity.getId());
                
                if (isLeaf)
                    leaves.add((YElement)entity);
                if (isMediaLeaf)
                    mediaLeaves.add((YElement)entity);
                
                // add attribute with original part id
                if (metaPart.getId() != null && entity instanceof AbstractA) {
                    ((AbstractA)entity).addAttribute(new YAttribute("source-id", metaPart.getId()));
                }
            }
        }
        // A part with nothing new returns early, so no content is fetched and no rollover check
        // runs for it.
        if (toAdd.isEmpty()) {
            log.warn("Nothing new in: " + metaPart.getId());
            return 0;
        }
        
        // fill in contents using element-specific content source
        if (elementContentSource !=  null) {
            // The element source is asked for every new YElement, leaf or not, regardless of
            // chunkSize.
            for (YExportable ex : toAdd) {
                if (ex instanceof YElement) {
                    processFile(elementContentSource.getDataForElement(ex.getId()),
                            Collections.singletonList((YElement)ex));
                }
            }
        }
        
        // fill in contents using metapart-specific content source
        if (chunkSize <= 0 && contentSource != null && !leaves.isEmpty()) {
            // Part-level content is shared by all leaves of the part, and each file is copied to
            // every leaf. When chunking, or when there are no leaves, a warning is logged instead;
            // a null content part gives no warning.
            ContentPart contentPart = contentSource.getData(metaPart.getId());
            if (contentPart != null) {
                processFile(contentPart, leaves);
            }
        } else if (contentSource != null)
            log.warn("No content for: " + metaPart.getId());
        
        // handle media
        if (chunkSize <= 0 && mediaSource != null && !mediaLeaves.isEmpty()) {
            // Media files go only to book-level elements of the part, through the same copying as
            // ordinary content.
            ContentPart contentPart = mediaSource.getData(metaPart.getId());
            if (contentPart != null) {
                processFile(contentPart, mediaLeaves);
            }
        }
        
        // store originals, spread over all leaves of the part
        if (chunkSize <= 0 && !leaves.isEmpty() && storingOriginals) {
            // Every original of the part is written once per leaf as metadata/<type>/<leaf
            // id>.orig in UTF-8. A part with two originals and three leaves yields six entries;
            // originals with a missing text or type are skipped.
            log.debug("storingOriginals start");
            for (MetadataPart.Original original : metaPart.getOriginalsAsList()) {
                if (original == null || original.getOriginal() == null || original.getOriginalType() == null)
                    continue;
                for (YElement leaf : leaves) {
                    try {
                        if (this.storeJournalsInSeparatePacks && this.shouldBeInJournalPack(leaf)) {
                            journalsAndYearsPackWriter.addEntry("metadata/" + original.getOriginalType() + "/" + leaf.getId() + ".orig");
                            String xml = original.getOriginal();
                            journalsAndYearsPackWriter.getStream().write(xml.getBytes("UTF-8"));
                        } else {
                            packWriter.addEntry("metadata/" + original.getOriginalType() + "/" + leaf.getId() + ".orig");
                            String xml = original.getOriginal();
                            packWriter.getStream().write(xml.getBytes("UTF-8"));
                        }
                    } catch (Exception e) {
                        log.error("Cannot add original for " + leaf.getId(), e);
                    }
                }
            }
        }
        
        // Counted before journal entities are split off, so the main pack's object count includes
        // entities sent to the journal pack.
        lastFileMetadataObjects += toAdd.size();
        // write metadata
        if (chunkSize <= 0) {
            // write metadata one by one when no chunking required
            for (YExportable entity : toAdd) {
                try {
                    String xml = bwmetaWriter.write(Collections.singletonList(entity), new Object[0]);
                    // The offset skips the xmlns attribute up to the path segment that starts with
                    // bwmeta-, and -4 drops the last four characters before the closing quote. A
                    // namespace path ending in bwmeta-1.2.0.xsd gives the directory bwmeta-1.2.0.
                    String bwmetaSubstring = xml.substring(xml.indexOf("xmlns=\"http://yadda.sybeto.edu.pl/bwmeta-") + "xmlns=\"http://yadda.sybeto.edu.pl/".length());
                    bwmetaSubstring = bwmetaSubstring.substring(0, bwmetaSubstring.indexOf('"') - 4);
                    String xmlFileName = "metadata/" + bwmetaSubstring + "/" + entity.getId() + ".xml";
                    // Journal entities do not increase lastFileMetadataFiles; only main pack
                    // entries do.
                    if (this.storeJournalsInSeparatePacks && shouldBeInJournalPack(entity)) {
                        journalsAndYearsPackWriter.addEntry(xmlFileName);
                        journalsAndYearsPackWriter.getStream().write(xml.getBytes("UTF-8"));
                    } else {
                        packWriter.addEntry(xmlFileName);
                        packWriter.getStream().write(xml.getBytes("UTF-8"));
                        lastFileMetadataFiles++;
                    }
                    // isLeaf is evaluated again here, after content was attached, so a book that
                    // received contents above is counted as a leaf.
                    if(isLeaf(entity))
                        outputCounter.storedLeaf();
                    else 
                        outputCounter.storedOtherElement();
                } catch (Exception e) {
                    // A failed entity is counted and logged, and the loop continues with the next
                    // one; its id stays in storageIds.
                    if(isLeaf(entity))
                        outputCounter.failedLeaf();
                    else
                        outputCounter.failedOtherElement();
                    
                    log.error("Cannot add entity " + entity.getId() + " original: " + metaPart.getId(), e);
                }
            }
        } else {
            // write separately journal as separate entries
            if (this.storeJournalsInSeparatePacks) {
                // In chunk mode, journal entities leave toAdd and are written one per entry into
                // the journal pack. They are neither chunked nor included in the return value.
                ArrayList<YExportable> journalsToAdd = new ArrayList<YExportable>();
                for (YExportable exp : toAdd) {
                    if (this.shouldBeInJournalPack(exp)) {
                        journalsToAdd.add(exp);
                    }
                }
                for (YExportable exp : journalsToAdd) {
                    toAdd.remove(exp);
                    try {
                        String xml = bwmetaWriter.write(Collections.singletonList(exp), new Object[0]);
                        String bwmetaSubstring = xml.substring(xml.indexOf("xmlns=\"http://yadda.sybeto.edu.pl/bwmeta-") + "xmlns=\"http://yadda.sybeto.edu.pl/".length());
                        bwmetaSubstring = bwmetaSubstring.substring(0, bwmetaSubstring.indexOf('"') - 4);
                        journalsAndYearsPackWriter.addEntry("metadata/" + bwmetaSubstring + "/" + exp.getId() + ".xml");
                        journalsAndYearsPackWriter.getStream().write(xml.getBytes("UTF-8"));
                        if (isLeaf(exp)) {
                            outputCounter.storedLeaf();
                        } else { 
                            outputCounter.storedOtherElement();
                        }
                    } catch (Exception e) {
                        if (isLeaf(exp)) {
                            outputCounter.failedLeaf();
                        } else {
                            outputCounter.failedOtherElement();
                        }
                        
                        log.error("Cannot add entity " + exp.getId() + " original: " + metaPart.getId(), e);
                    }
                }
            }
            // write chunks
            storageChunk.addAll(toAdd);
            // The chunk is written once it holds at least chunkSize entities. A large part can
            // push it past that: 80 buffered plus 30 new with chunkSize 100 gives a chunk of 110.
            if (storageChunk.size() >= chunkSize) {
                doWriteChunk();
            }
        }
        
        // check if pack step achieved
        if (storageIds.size() >= batchSize) {
            // With batchSize 1024, 1000 stored and a part adding 50 new entities, the pack ends at
            // 1050 before rolling over; doOpenNextPack also clears storageIds.
            doOpenNextPack();
        }
        
        return toAdd.size();
    }
    
    /**
     * Writes all buffered entities as one XML entry in the main pack, metadata/<namespace
     * directory>/chunk-<five hex digits>.xml, with the directory derived the same way as for
     * single entities.
     */
    protected void doWriteChunk() throws ImportException {
        // An empty buffer returns without using up a sequence number.
        if (storageChunk.size() == 0)
            return;
        
        String sequence = StringUtils.leftPad(Integer.toString(storageChunkSequence, 16), 5, '0');
        try {
            log.trace("Adding chunk " + sequence);
            String xml = bwmetaWriter.write(storageChunk, null);
            String bwmetaSubstring = xml.substring(xml.indexOf("xmlns=\"http://yadda.sybeto.edu.pl/bwmeta-") + "xmlns=\"http://yadda.sybeto.edu.pl/".length());
            bwmetaSubstring = bwmetaSubstring.substring(0, bwmetaSubstring.indexOf('"') - 4);
            packWriter.addEntry("metadata/" + bwmetaSubstring + "/chunk-" + sequence + ".xml");
            packWriter.getStream().write(xml.getBytes("UTF-8"));
        } catch (Exception e) {
            log.error("Cannot add chunk " + sequence , e);
            e.printStackTrace();
        }
        // The file count, buffer clear and sequence increment run even after a failed write, so
        // the failed entities are dropped, not retried.
        lastFileMetadataFiles++;
            
        storageChunk.clear();
        storageChunkSequence++;
    }
 
    /**
     * Flushes the chunk before closing, so the last entities land in the final pack, then closes
     * the journal pack if one is used.
     */
    protected int doFinish() throws ImportException {
        if (chunkSize > 0)
            doWriteChunk();
        doClosePack();
        
        if (storeJournalsInSeparatePacks) {
            doCloseJournalPack();
        }
        
        return storageIds.size();
    }
    
    @Override
    public void abort() {
        // Only sets the flag; process stops after the part it is working on.
        setAbortRequested(true);
    }

    
    @Override
    public void addProgressListener(IProgressListener listener) {
        progressListeners.add(listener);
        
    }

    
    @Override
    public List<IProgressListener> getProgressListeners() {
        // Returns the internal list itself, so listeners added through it are notified as well.
        return progressListeners;
    }

    public IContentSource getContentSource() {
        return contentSource;
    }
    
    
    @Override
    public void setContentSource(IContentSource contentSource) {
        this.contentSource = contentSource;
    }

    public IContentSource getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(IContentSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public IMetadataSource getMetadataSource() {
        return metadataSource;
    }
    
    
    @Override
    @Required
    public void setMetadataSource(IMetadataSource metadataSource) {
        this.metadataSource = metadataSource;
    }
    
    
    public ElementContentSource getElementContentSource() {
        return elementContentSource;
    }
    public void setElementContentSource(
            ElementContentSource elementCountentSource) {
        // A null source turns off per-element content lookup in doProcess.
        this.elementContentSource = elementCountentSource;
    }
    
    
    public boolean isAbortRequested() {
        return abortRequested;
    }
    public void setAbortRequested(boolean abortRequested) {
        this.abortRequested = abortRequested;
    }
    
    
    public MetadataWriter<YExportable> getBwmetaWriter() {
        return bwmetaWriter;
    }
    
    @Required
    public void setBwmetaWriter(MetadataWriter<YExportable> bwmetaWriter) {
        this.bwmetaWriter = bwmetaWriter;
    }
    
    
    public IPackWriter getPackWriter() {
        return packWriter;
    }
    
    @Required
    public void setPackWriter(IPackWriter packWriter) {
        this.packWriter = packWriter;
    }
    
    
    public String getOutputDirectory() {
        return outputDirectory;
    }
    
    /**
     * Passing null turns journal separation off and any writer turns it on. It must be set before
     * process so that doInit opens the journal pack.
     */
    public void setJournalPackWriter(IPackWriter packWriter) {
        this.journalsAndYearsPackWriter = packWriter;
        this.storeJournalsInSeparatePacks = (journalsAndYearsPackWriter != null);
    }
    
    @Required
    public void setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }
    
    
    public String getCollectionName() {
        return collectionName;
    }
    
    @Required
    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    
    public int getBatchSize() {
        return batchSize;
    }
    
    public void setBatchSize(int batchSize) {
        // Read at the end of every part by doProcess, so changing it during a run affects the next
        // rollover check.
        this.batchSize = batchSize;
    }
    
    
    public boolean isStoringOriginals() {
        return storingOriginals;
    }

    
    public void setStoringOriginals(boolean storingOriginals) {
        this.storingOriginals = storingOriginals;
    }

    
    public int getChunkSize() {
        return chunkSize;
    }

    
    public void setChunkSize(int chunkSize) {
        // Also decides whether doOpenNextPack and doFinish flush storageChunk, so it should not
        // change while entities are buffered.
        this.chunkSize = chunkSize;
    }

    
    public String getPackNamePrefix() {
        return packNamePrefix;
    }

    
    public void setPackNamePrefix(String packNamePrefix) {
        this.packNamePrefix = packNamePrefix;
    }

    
    public DetailsImportOutputCounter getOutputCounter() {
        return outputCounter;
    }

    
    public String getCommandLine() {
        return commandLine;
    }

    
    public void setCommandLine(String commandLine) {
        this.commandLine = commandLine;
    }

    
    public Date getFrom() {
        return from;
    }

    
    public void setFrom(Date from) {
        this.from = from;
    }

    
    public Date getTo() {
        return to;
    }

    
    public void setTo(Date to) {
        this.to = to;
    }

    
}
