package pl.edu.sybeto.yadda.imports.export.impl;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.ImportContext;
import pl.edu.sybeto.yadda.imports.export.ImportProcessorFactory;

/**
 * Exporter of one kind of import data into bwmeta: its parser reads the input into an import
 * context made by {@link #createImportContext()}, whose processor (from processorFactory) writes
 * the elements out. Parser, processor factory and collection id are set through Spring.
 */
public abstract class AbstractExporter {

    private static final Logger log = LoggerFactory.getLogger(AbstractExporter.class);

    protected ImportProcessorFactory processorFactory;

    protected String collectionId;

    /**
     * Must be set before export; with no parser, export throws NullPointerException.
     */
    protected GenericParser parser;

    /**
     * @return a new context for one export run, with a processor and the collection id
     */
    public abstract ImportContext createImportContext() throws ImportException;

    /**
     * Parses the input file or directory into the context, flushes it and finishes its processor.
     */
    public void export(File inputPath, ImportContext context) throws ImportException {
        parser.parse(inputPath, context);
        // Hands over anything still buffered. This must happen before finish, which is called once
        // after the last flush.
        context.flush();
        // The context must carry a processor; a null one throws NullPointerException here.
        context.getProcessor().finish(context);
        log.info("Export of " + inputPath + " finished");
    }

    public void setProcessorFactory(ImportProcessorFactory processorFactory) {
        this.processorFactory = processorFactory;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setParser(GenericParser parser) {
        this.parser = parser;
    }
}
