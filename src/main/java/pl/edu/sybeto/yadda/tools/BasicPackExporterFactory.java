/*
 * Assembles BasicPackExporter instances that read catalog elements and write them into a ZIP, TGZ
 * or TAR archive, either at a file path or over an OutputStream. The overloads differ mainly in
 * how elements are chosen: a flat catalog listing filtered by tags or by a date range, the
 * ancestors and children of one root object, or the merged subtrees of several chosen roots. Each
 * build reads the facades held in the fields, so the setters must run first. Each build then
 * attaches the facades, narrows object types when skipHierarchy is true, and picks the output
 * writer through resolveOutput. Checked catalog, browse and I/O exceptions are rethrown wrapped in
 * RuntimeException.
 */
package pl.edu.sybeto.yadda.tools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import pl.edu.sybeto.yadda.export.BasicPackConstants;
import pl.edu.sybeto.yadda.export.BasicPackExporter;
import pl.edu.sybeto.yadda.export.output.TarOutput;
import pl.edu.sybeto.yadda.export.output.TgzOutput;
import pl.edu.sybeto.yadda.export.output.ZipOutput;
import pl.edu.sybeto.yadda.export.source.AncestorIterator;
import pl.edu.sybeto.yadda.export.source.ChildrenIterator;
import pl.edu.sybeto.yadda.export.source.CountingIteratorChain;
import pl.edu.sybeto.yadda.export.source.FlatElementIterator;
import pl.edu.sybeto.yadda.repo.io.BwmetaReaderFactory;
import pl.edu.sybeto.yadda.repo.io.BwmetaWriterFactory;
import pl.edu.sybeto.yadda.service2.browse.BrowseException;
import pl.edu.sybeto.yadda.service2.browse.facade.IBrowserFacade;
import pl.edu.sybeto.yadda.service2.catalog.CatalogException;
import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;
import pl.edu.sybeto.yadda.service3.archive.IArchiveFacade2;

/**
 * Holds only injected collaborators, so a single factory can be reused; each build call creates a
 * fresh exporter and a fresh output writer.
 */
public class BasicPackExporterFactory implements IExporterFactory{
    
    BwmetaReaderFactory bwmetaReaderFactory;
    BwmetaWriterFactory bwmetaWriterFactory;
    
    /**
     * Facades are copied onto each exporter at build time; a facade whose setter was never called
     * reaches the exporter as null.
     */
    IArchiveFacade2 archiveFacade;
    ICatalogFacade<String> catalogFacade;
    IBrowserFacade browserFacade;
    @Override
    public IExporter build(String outputFile,String format, String[] tags, boolean skipHierarchy) {
        // Passes skipArchiveContent as false, so the exporter gets the archive facade.
        return build(outputFile, format, tags, skipHierarchy, false);
    }
    
    
    
    public IExporter build(String outputFile,String format, String[] tags, boolean skipHierarchy, boolean skipArchiveContent) {
        BasicPackExporter exporter = new BasicPackExporter();
        try {
            // A catalog failure while creating the iterator stops the build before any output file
            // is created.
            exporter.setElementIterator(new FlatElementIterator(catalogFacade, tags));
        } catch (CatalogException ex) {
            throw new RuntimeException(ex);
        }
        exporter.setCatalogFacade(catalogFacade);
        // When skipArchiveContent is true, no archive facade is set on the exporter, and it keeps
        // whatever default it has.
        if(!skipArchiveContent){
        exporter.setArchiveFacade2(archiveFacade);
        }
        // When skipHierarchy is false, the exporter keeps its own default set of required object
        // types.
        if(skipHierarchy){
            exporter.setRequiredCatalogObjectTypes(BasicPackConstants.EXPORTED_NON_HIERARCHY_TYPES);
        }
        try {
            DumpOutput output = resolveOutput(format, outputFile);
            exporter.setOutput(output);
            return exporter;
        } catch (IOException ex) {
           throw new RuntimeException(ex);
        }
    }
    
    @Override
    public IExporter build(String outputFile,String format, boolean skipHierarchy, boolean skipArchiveContent, Date from, Date until) {
        BasicPackExporter exporter = new BasicPackExporter();
        // This date-range file build sets content-only mode; the directory-based overload below
        // does not.
        exporter.setElementsContentOnly(true);
        try {
            // A null tag array together with the from and until dates selects elements by date
            // range rather than by tag.
            exporter.setElementIterator(new FlatElementIterator(catalogFacade, (String[]) null, from, until));
        } catch (CatalogException ex) {
            throw new RuntimeException(ex);
        }
        if (!skipArchiveContent) {
            exporter.setArchiveFacade2(archiveFacade);
        }
        if (skipHierarchy) {
            exporter.setRequiredCatalogObjectTypes(BasicPackConstants.EXPORTED_NON_HIERARCHY_TYPES);
        }
        exporter.setCatalogFacade(catalogFacade);
        try {
            DumpOutput output = resolveOutput(format, outputFile);
            exporter.setOutput(output);
            return exporter;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
   
    /**
     * Like the date-bounded file build, but it does not set elementsContentOnly. The file prefix,
     * resolved inside the directory, is passed to resolveOutput as the output path.
     */
    public IExporter build(String outputDirectory, String filePrefix,String format, boolean skipHierarchy, boolean skipArchiveContent, Date from, Date until) {
        BasicPackExporter exporter = new BasicPackExporter();
        try {
            exporter.setElementIterator(new FlatElementIterator(catalogFacade, (String[]) null, from, until));
        } catch (CatalogException ex) {
            throw new RuntimeException(ex);
        }
        if (!skipArchiveContent) {
            exporter.setArchiveFacade2(archiveFacade);
        }
        if (skipHierarchy) {
            exporter.setRequiredCatalogObjectTypes(BasicPackConstants.EXPORTED_NON_HIERARCHY_TYPES);
        }
        exporter.setCatalogFacade(catalogFacade);
        try {
            // Joins directory and prefix with the platform separator, e.g. "out" and "dump" give
            // "out/dump" on Unix; the format adds no extension here.
            DumpOutput output = resolveOutput(format, new File(outputDirectory, filePrefix).getPath());
            exporter.setOutput(output);
            return exporter;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public IExporter build(String outputFile,String format, String rootObjectId, boolean skipHierarchy) {
        return build(outputFile,format, rootObjectId, skipHierarchy, false);
    }

    @Override
    public IExporter build(String outputFile,String format, String rootObjectId, boolean skipHierarchy, boolean skipArchiveContent){
        // Passes skipChildren as false, so the export covers both ancestors and children of the
        // root.
        return build(outputFile,format, rootObjectId, skipHierarchy, skipArchiveContent, false);
    }

    
    
    @Override
    public IExporter build(String outputFile,String format, String rootObjectId, boolean skipHierarchy, boolean skipArchiveContent, boolean skipChildren) {
        BasicPackExporter exporter = new BasicPackExporter();
        try {
            Iterator<String> elementIterator;
            if (skipChildren) {
                // With skipChildren, only the root's ancestor chain is exported.
                elementIterator = new CountingIteratorChain(new Iterator[]{
                        new AncestorIterator(catalogFacade, browserFacade, rootObjectId)});
            }
            else {
                // Ancestors are placed in the chain before children, so the exporter receives them
                // first.
                elementIterator = new CountingIteratorChain(new Iterator[]{
                        new AncestorIterator(catalogFacade, browserFacade, rootObjectId),
                        new ChildrenIterator(catalogFacade, browserFacade, rootObjectId)});

            }
            exporter.setElementIterator(elementIterator);
            // Content-only mode is set only after the iterator is built successfully; a
            // BrowseException leaves the exporter unfinished and throws instead.
            exporter.setElementsContentOnly(true);
        } catch (BrowseException ex) {
            throw new RuntimeException(ex);
        }
        exporter.setCatalogFacade(catalogFacade);
        if(!skipArchiveContent){
        exporter.setArchiveFacade2(archiveFacade);
        }
        if(skipHierarchy){
            exporter.setRequiredCatalogObjectTypes(BasicPackConstants.EXPORTED_NON_HIERARCHY_TYPES);
        }
        try {
            DumpOutput output = resolveOutput(format, outputFile);
            exporter.setOutput(output);
            return exporter;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public IExporter build(OutputStream os,String format, String[] tags, boolean skipHierarchy) {
         BasicPackExporter exporter = new BasicPackExporter();
        try {
            exporter.setElementIterator(new FlatElementIterator(catalogFacade, tags));
        } catch (CatalogException ex) {
            throw new RuntimeException(ex);
        }
        exporter.setCatalogFacade(catalogFacade);
        // Stream-based builds have no skipArchiveContent flag and always attach the archive
        // facade.
        exporter.setArchiveFacade2(archiveFacade);
        if(skipHierarchy){
            exporter.setRequiredCatalogObjectTypes(BasicPackConstants.EXPORTED_NON_HIERARCHY_TYPES);
        }
         try {
            DumpOutput output = resolveOutput(format,os);
            exporter.setOutput(output);
            return exporter;
        } catch (IOException ex) {
           throw new RuntimeException(ex);
        }
    }

    @Override
    public IExporter build(OutputStream os,String format, String rootObjectId, boolean skipHierarchy) {
        BasicPackExporter exporter = new BasicPackExporter();
        try {
            // Unlike the file-based root build, this stream variant always includes children and
            // leaves content-only mode unset.
            exporter.setElementIterator(new CountingIteratorChain(
                    new CountingIterator[]{
                        new AncestorIterator(catalogFacade, browserFacade, rootObjectId),
                        new ChildrenIterator(catalogFacade, browserFacade, rootObjectId)}));
        } catch (BrowseException ex) {
            throw new RuntimeException(ex);
        }
        exporter.setCatalogFacade(catalogFacade);
        exporter.setArchiveFacade2(archiveFacade);
        if(skipHierarchy){
            exporter.setRequiredCatalogObjectTypes(BasicPackConstants.EXPORTED_NON_HIERARCHY_TYPES);
        }
        try {
            DumpOutput output = resolveOutput(format,os);
            exporter.setOutput(output);
            return exporter;
        } catch (IOException ex) {
           throw new RuntimeException(ex);
        }
    }

    @Override
    public IExporter build(OutputStream os,String format, boolean skipHierarchy) {
        // Passes a null tag array, leaving FlatElementIterator to decide what a missing tag filter
        // selects.
        return build(os,format, (String[]) null, skipHierarchy);
    }
    
    
    @Override
    public IExporter build(OutputStream os,String format,boolean skipHierarchy, Date from, Date until){
        BasicPackExporter exporter = new BasicPackExporter();
        // The stream date-range build sets content-only mode, as the file date-range build does.
        exporter.setElementsContentOnly(true);
        try {
            exporter.setElementIterator(new FlatElementIterator(catalogFacade, (String[]) null, from, until));
        } catch (CatalogException ex) {
            throw new RuntimeException(ex);
        }
        exporter.setArchiveFacade2(archiveFacade);
        exporter.setCatalogFacade(catalogFacade);
        if(skipHierarchy){
            exporter.setRequiredCatalogObjectTypes(BasicPackConstants.EXPORTED_NON_HIERARCHY_TYPES);
        }
        try {
            DumpOutput output = resolveOutput(format, os);
            exporter.setOutput(output);
            return exporter;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        }

    @Override
    public IExporter build(String outputFile,String format, boolean skipHierarchy) {
        return build(outputFile,format, (String[]) null, skipHierarchy);
    }
    @Override
    public IExporter build(String outputFile,String format, boolean skipHierarchy, boolean skipArchiveContent) {
        return build(outputFile,format, (String[]) null, skipHierarchy, skipArchiveContent);
    }

    @Override
    public IExporter build(String outputFile,String format, int size, String[] chosenElementsIds, boolean skipHierarchy) {
        BasicPackExporter exporter = new BasicPackExporter();
        CountingIteratorChain citc = new CountingIteratorChain();
        // The HashSet merges ids that overlap between roots, e.g. a shared ancestor, so each
        // element is exported once; iteration order is the set's order, not the order of the
        // roots.
        HashSet<String> idsSet = new HashSet<String>();
        boolean continuation = true;
        // The size check runs after a whole root has been added, so the total can pass size. For
        // example, with size 10, a first root adding 6 ids and a second adding 7 ends with 13 ids,
        // and any later roots are skipped.
        for (String rootObjectId : chosenElementsIds) {
            if(continuation){    
                 try {
                citc.addIterator(new AncestorIterator(catalogFacade, browserFacade, rootObjectId));
                citc.addIterator(new ChildrenIterator(catalogFacade, browserFacade, rootObjectId));
                
                // New iterators are created here because these ones are read to the end to collect
                // ids into the set.
                Iterator ai = new AncestorIterator(catalogFacade, browserFacade, rootObjectId);
                Iterator ci  = new ChildrenIterator(catalogFacade, browserFacade, rootObjectId);
                while(ai.hasNext())
                    idsSet.add((String) ai.next());
                while(ci.hasNext())
                    idsSet.add((String)ci.next());
                
            } catch (BrowseException ex) {
                throw new RuntimeException(ex);
            }
            }
            // stop collecting further roots once the requested size is exceeded
            if(idsSet.size()>size)
                continuation = false;
        }
        // The exporter walks the collected id set, not the chain filled inside the loop.
        exporter.setElementIterator(new CountingIteratorChain(idsSet.iterator()));
        // Like the single-root file build, the chosen-elements export sets content-only mode.
        exporter.setElementsContentOnly(true);
        exporter.setCatalogFacade(catalogFacade);
        exporter.setArchiveFacade2(archiveFacade);
        if(skipHierarchy){
            exporter.setRequiredCatalogObjectTypes(BasicPackConstants.EXPORTED_NON_HIERARCHY_TYPES);
        }
        try {
            DumpOutput output = resolveOutput(format,outputFile);
            exporter.setOutput(output);
            return exporter;
        } catch (IOException ex) {
           throw new RuntimeException(ex);
        }
    }

    @Override
    public IExporter build(OutputStream os,String format, int size, String[] chosenElementsIds, boolean skipHierarchy) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    /**
     * Matching is case-sensitive and exact, so "zip" or a null format falls through to
     * IllegalStateException. Constructor I/O failures propagate as IOException for the callers to
     * wrap.
     */
    protected DumpOutput resolveOutput(String format, String outputFile) throws IOException {
        Object o;
        if ("ZIP".equals(format)) {
            o = new ZipOutput(outputFile);
        } else if ("TGZ".equals(format)) {
            o = new TgzOutput(outputFile);
        } else if ("TAR".equals(format)) {
            o = new TarOutput(outputFile);
        } else {
            throw new IllegalStateException("Unknown format expected " + format);
        }
        // The cast depends on each of the three output classes being a DumpOutput.
        return (DumpOutput) o;
    }
    
    /**
     * Same format mapping as the path variant, but each writer wraps the caller's stream.
     */
    protected DumpOutput resolveOutput(String format, OutputStream os) throws IOException{
         Object o;
        if ("ZIP".equals(format)) {
            o = new ZipOutput(os);
        } else if ("TGZ".equals(format)) {
            o = new TgzOutput(os);
        } else if ("TAR".equals(format)) {
            o = new TarOutput(os);
        } else {
            throw new IllegalStateException("Unknown format expected " + format);
        }
        return (DumpOutput) o;
    }

    
    /**
     * @param archiveFacade the archiveFacade to set
     */
    public void setArchiveFacade(IArchiveFacade2 archiveFacade) {
        // Setters are the only way the fields get their values; build methods called before them
        // pass nulls to the exporter.
        this.archiveFacade = archiveFacade;
    }

    /**
     * @param catalogFacade the catalogFacade to set
     */
    public void setCatalogFacade(ICatalogFacade<String> catalogFacade) {
        this.catalogFacade = catalogFacade;
    }

    /**
     * @param bwmetaReaderFactory the bwmetaReaderFactory to set
     */
    public void setBwmetaReaderFactory(BwmetaReaderFactory bwmetaReaderFactory) {
        // The bwmeta reader and writer factories are stored here, but no build method in this
        // class passes them to the exporter.
        this.bwmetaReaderFactory = bwmetaReaderFactory;
    }

    /**
     * @param bwmetaWriterFactory the bwmetaWriterFactory to set
     */
    public void setBwmetaWriterFactory(BwmetaWriterFactory bwmetaWriterFactory) {
        this.bwmetaWriterFactory = bwmetaWriterFactory;
    }

    /**
     * @param browserFacade the browserFacade to set
     */
    public void setBrowserFacade(IBrowserFacade browserFacade) {
        this.browserFacade = browserFacade;
    }
}
