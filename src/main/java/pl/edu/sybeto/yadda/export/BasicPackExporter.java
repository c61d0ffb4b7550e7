package pl.edu.sybeto.yadda.export;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.desklight.utils.DeskLightTypes;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.MetadataModelConverter;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.ContentFile;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;
import pl.edu.sybeto.yadda.service3.ArchiveObject2Meta;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.archive.IArchiveFacade2;
import pl.edu.sybeto.yadda.tools.DumpOutput;
import pl.edu.sybeto.yadda.tools.IExporter;
import pl.edu.sybeto.yadda.tools.PackDescription;

/**
 * Writes catalog objects, and the archive files their contents point to, as a pack that
 * BasicPackImporter reads back:
 * <ul>
 * <li>an object with a BWMETA2 part as {@code metadata/bwmeta-2.1.0/<id>.xml}, its
 * {@code yar://x} content locations written as {@code yadda.pack:/archive/x};</li>
 * <li>an object with only a BWMETA1 part as {@code metadata/bwmeta-1.0/<id>.xml}, its
 * {@code yar://x} content addresses written as {@code archive/x};</li>
 * <li>each such archive file (the DATA part of the object under {@code yar://x}) as
 * {@code archive/x}, when an archive facade is set; without it the locations stay;</li>
 * <li>{@code import.properties}, the pack description.</li>
 * </ul>
 * The ids come from the element iterator; missing and deleted objects are skipped. The object's
 * type (as {@link DeskLightTypes#resolveType} names it) must be among the required types when they
 * are set, and must be {@code element} when elementsContentOnly is set.
 */
public class BasicPackExporter implements IExporter {

    private static final Logger log = LoggerFactory.getLogger(BasicPackExporter.class);

    /**
     * Scheme that marks a location as an archive file to copy into the pack; its six characters
     * are cut off to build both rewritten forms.
     */
    private static final String ARCHIVE_URI_PREFIX = "yar://";

    private static final String PACK_LOCATION_PREFIX = "yadda.pack:/archive/";

    private static final String ARCHIVE_PREFIX = "archive/";

    private Iterator<String> elementIterator;

    private ICatalogFacade<String> catalogFacade;

    private IArchiveFacade2 archiveFacade2;

    private String[] requiredCatalogObjectTypes;

    private boolean elementsContentOnly = false;

    private DumpOutput output;

    private final MetadataReader<Identified> reader105 =
            YaddaTransformers.BTF.getReader(YaddaTransformers.BWMETA_1_0, YaddaTransformers.DL);

    private final MetadataWriter<Identified> writer105 =
            YaddaTransformers.BTF.getWriter(YaddaTransformers.DL, YaddaTransformers.BWMETA_1_0);

    private final MetadataReader<YExportable> reader2 =
            YaddaTransformers.BTF.getReader(YaddaTransformers.BWMETA_2_1, YaddaTransformers.Y);

    private final MetadataWriter<YExportable> writer2 =
            YaddaTransformers.BTF.getWriter(YaddaTransformers.Y, YaddaTransformers.BWMETA_2_1);

    /**
     * Counts of metadata entries and archive files written, reset at the start of each export and
     * reported in the pack description.
     */
    private int metadataFiles;

    private int contentFiles;

    @Override
    public void export() throws Exception {
        // Reset so that a second export call on the same exporter does not add to the first call's
        // totals.
        metadataFiles = 0;
        contentFiles = 0;
        try {
            while (elementIterator.hasNext()) {
                exportObject(elementIterator.next());
            }
            // Reached only when every object was handled, since an exception in the loop skips
            // straight to the finally block and no description is written.
            PackDescription description = new PackDescription();
            description.setBwmetaFileCount(metadataFiles);
            // Set from the file count because each exported object yields exactly one metadata
            // file.
            description.setBwmetaObjectCount(metadataFiles);
            description.setContentFileCount(contentFiles);
            description.setCreatorInfo(System.getProperty("user.name"));
            description.setCurrentImportDate();
            description.setSourceInfo(getClass().getSimpleName());
            ByteArrayOutputStream properties = new ByteArrayOutputStream();
            description.store(properties);
            output.addEntry("import.properties", properties.toByteArray());
        } finally {
            // The output is released even when an object fails; the summary log below runs only on
            // success.
            output.close();
        }
        log.info("Exported {} objects and {} archive files", metadataFiles, contentFiles);
    }

    private void exportObject(String id) throws Exception {
        CatalogObject<String> object = catalogFacade.getObject(new YaddaObjectID(id));
        // A null status counts as not deleted; missing and deleted objects are only logged, so one
        // bad id does not stop the export.
        if (object == null || (object.getStatus() != null && object.getStatus().isDeleted())) {
            log.warn("No object {} in the catalog, skipped", id);
            return;
        }
        CatalogObjectPart<String> bwmeta1 = object.getPart("BWMETA1");
        CatalogObjectPart<String> bwmeta2 = object.getPart("BWMETA2");
        // Parsed up front because this list is both the fallback for type resolution and the model
        // that is rewritten and written out.
        List<YExportable> exportables = bwmeta2 == null ? null : reader2.read(bwmeta2.getData());
        Identified identified;
        // BWMETA1 is preferred for type resolution when present, and only the first record read is
        // used.
        if (bwmeta1 != null) {
            identified = reader105.read(bwmeta1.getData()).get(0);
        } else if (exportables != null && !exportables.isEmpty()) {
            MetadataModelConverter<YExportable, Identified> yToDl =
                    YaddaTransformers.BTF.getModelConverter(YaddaTransformers.Y, YaddaTransformers.DL);
            // Without a BWMETA1 part, the first BWMETA2 record is converted to the desklight model
            // only to resolve its type.
            identified = yToDl.convert(exportables.get(0));
        } else {
            log.warn("Object {} has no BWMeta part, skipped", id);
            return;
        }
        String type = DeskLightTypes.resolveType(identified);
        // Both filters must pass: with required types {element, person} and elementsContentOnly
        // set, a person is still dropped. Filtered objects return without a log entry or count.
        if ((requiredCatalogObjectTypes != null && !ArrayUtils.contains(requiredCatalogObjectTypes, type))
                || (elementsContentOnly && !DeskLightTypes.ELEMENT.equals(type))) {
            return;
        }

        List<String> archiveUris = new ArrayList<String>();
        // Any object with a BWMETA2 part takes this branch, even one that also has BWMETA1, and is
        // written as 2.1 only.
        if (exportables != null) {
            for (YExportable exportable : exportables) {
                if (exportable instanceof YElement) {
                    for (YContentEntry<?> entry : ((YElement) exportable).getContents()) {
                        packLocations(entry, archiveUris);
                    }
                }
            }
            // Written after packLocations, so the serialized XML already carries the rewritten
            // locations.
            output.addEntry("metadata/bwmeta-2.1.0/" + id + ".xml", writer2.write(exportables).getBytes("UTF-8"));
        } else {
            if (identified instanceof Element) {
                for (Content content : ((Element) identified).getContents()) {
                    for (ContentFile file : content.getLocations()) {
                        String address = file.getAddress();
                        if (archiveFacade2 != null && address != null && address.startsWith(ARCHIVE_URI_PREFIX)) {
                            archiveUris.add(address);
                            file.setAddress(ARCHIVE_PREFIX + address.substring(ARCHIVE_URI_PREFIX.length()));
                        }
                    }
                }
            }
            output.addEntry("metadata/bwmeta-1.0/" + id + ".xml", writer105.write(identified).getBytes("UTF-8"));
        }
        // Counted after the metadata entry is written and before the object's files, so a failing
        // file still leaves the object counted.
        metadataFiles++;

        for (String uri : archiveUris) {
            exportArchiveFile(uri);
        }
    }

    /**
     * Rewrites the yar:// locations of the entry (when archive files are exported) and collects
     * them.
     */
    private void packLocations(YContentEntry<?> entry, List<String> archiveUris) {
        // Directories recurse into their entries, so files at any depth are handled.
        if (entry instanceof YContentDirectory) {
            for (YContentEntry<?> e : ((YContentDirectory) entry).getEntries()) {
                packLocations(e, archiveUris);
            }
        } else if (entry instanceof YContentFile && archiveFacade2 != null) {
            // Reached only with an archive facade; without one, file entries are left untouched
            // and nothing is collected, as in the BWMETA 1.0 branch.
            YContentFile file = (YContentFile) entry;
            // A new list replaces the file's locations instead of editing them in place; other
            // locations are copied over in their original order.
            List<String> locations = new ArrayList<String>();
            for (String location : file.getLocations()) {
                if (location.startsWith(ARCHIVE_URI_PREFIX)) {
                    archiveUris.add(location);
                    locations.add(PACK_LOCATION_PREFIX + location.substring(ARCHIVE_URI_PREFIX.length()));
                } else {
                    locations.add(location);
                }
            }
            file.setLocations(locations);
        }
    }

    private void exportArchiveFile(String uri) throws Exception {
        // Resolves the URI to an archive object first; an unknown URI is logged and skipped, which
        // leaves its rewritten location in the metadata with no file behind it.
        ArchiveObject2Meta meta = archiveFacade2.queryUniqueObject(uri, true);
        if (meta == null) {
            log.warn("No archive object under {}, skipped", uri);
            return;
        }
        // Fetches only the DATA part; an object lacking it, or lacking data in it, is skipped the
        // same way.
        ArchiveObjectFacade object = archiveFacade2.getObject(meta.getId(), new String[] { "DATA" }, true);
        if (object.getPart("DATA") == null || object.getPart("DATA").getData() == null) {
            log.warn("Archive object {} has no data, skipped", uri);
            return;
        }
        InputStream in = object.getPart("DATA").getData();
        // The stream is read fully into memory for the entry and closed even if adding the entry
        // fails.
        try {
            output.addEntry(ARCHIVE_PREFIX + uri.substring(ARCHIVE_URI_PREFIX.length()), IOUtils.toByteArray(in));
        } finally {
            in.close();
        }
        // Counted only after the entry is added, so skipped files do not raise the content count.
        contentFiles++;
    }

    /**
     * @param elementIterator ids of the objects to export
     */
    public void setElementIterator(Iterator<String> elementIterator) {
        this.elementIterator = elementIterator;
    }

    public void setCatalogFacade(ICatalogFacade<String> catalogFacade) {
        this.catalogFacade = catalogFacade;
    }

    /**
     * @param archiveFacade2 the archive the content files are read from, null to export no files
     */
    public void setArchiveFacade2(IArchiveFacade2 archiveFacade2) {
        this.archiveFacade2 = archiveFacade2;
    }

    /**
     * @param requiredCatalogObjectTypes the types to export, null for all
     */
    public void setRequiredCatalogObjectTypes(String[] requiredCatalogObjectTypes) {
        // Copied, so later changes by the caller do not alter the filter; null keeps every type.
        this.requiredCatalogObjectTypes = requiredCatalogObjectTypes == null ? null
                : Arrays.copyOf(requiredCatalogObjectTypes, requiredCatalogObjectTypes.length);
    }

    /**
     * @param elementsContentOnly true to export only objects of type element
     */
    public void setElementsContentOnly(boolean elementsContentOnly) {
        this.elementsContentOnly = elementsContentOnly;
    }

    public void setOutput(DumpOutput output) {
        this.output = output;
    }
}
