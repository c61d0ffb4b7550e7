/*
 * Each processor made here owns its own BufferedPackWriterImpl, and all of them share the
 * packWriter set on the factory. A processor builds its writer at its first process call, so the
 * context's configuration must be set by then. Each element goes to writeBasicElement or write
 * depending on whether it carries a parent extid, and finish flushes the last partial pack.
 * PackWriterException is rethrown as ImportException.
 */
package pl.edu.sybeto.yadda.imports.export.impl;

import java.io.File;
import java.util.List;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.BasicImportElement;
import pl.edu.sybeto.yadda.imports.export.ImportContext;
import pl.edu.sybeto.yadda.imports.export.ImportProcessor;
import pl.edu.sybeto.yadda.imports.export.ImportProcessorFactory;
import pl.edu.sybeto.yadda.imports.writer.BufferedPackWriterImpl;
import pl.edu.sybeto.yadda.imports.writer.BwmetaPackWriter;
import pl.edu.sybeto.yadda.imports.writer.PackWriterException;
import pl.edu.sybeto.yadda.repo.model.Element;

/**
 * Makes processors that write the elements into bwmeta packs with a {@link BufferedPackWriterImpl}.
 * Pack directory and size come from the context's configuration (writer.pack-directory,
 * writer.pack-size), read at the first flush.
 */
public class PackWriterProcessorFactory implements ImportProcessorFactory {

    /**
     * Shared by every processor this factory creates; it must be set before any of them processes
     * elements.
     */
    private BwmetaPackWriter packWriter;

    public void setPackWriter(BwmetaPackWriter packWriter) {
        this.packWriter = packWriter;
    }

    @Override
    public ImportProcessor createProcessor() {
        return new PackWriterProcessor();
    }

    /**
     * Writes elements with a parent extid as basic elements (packs are cut at a parent change),
     * the others as plain entities.
     */
    private class PackWriterProcessor implements ImportProcessor {

        /**
         * Stays null until the first process call. The configuration is read only at that point,
         * so later changes to it do not reach this writer.
         */
        private BufferedPackWriterImpl writer;

        @Override
        public void process(ImportContext context, List<Element> elements) throws ImportException {
            try {
                if (writer == null) {
                    writer = createWriter(context);
                }
                for (Element e : elements) {
                    // An element that is not a BasicImportElement, or one whose parent extid is
                    // null, is written as a plain entity.
                    String parent = e instanceof BasicImportElement ? ((BasicImportElement) e).getParentExtid() : null;
                    if (parent != null) {
                        writer.writeBasicElement(e, parent);
                    } else {
                        writer.write(e);
                    }
                }
            } catch (PackWriterException e) {
                throw new ImportException("Could not write the elements", e);
            }
        }

        @Override
        public void finish(ImportContext context) throws ImportException {
            // When process was never called, no writer exists and no pack is left to flush, so
            // finish does nothing.
            if (writer == null) {
                return;
            }
            try {
                writer.flushPack();
            } catch (PackWriterException e) {
                throw new ImportException("Could not write the last pack", e);
            }
        }

        private BufferedPackWriterImpl createWriter(ImportContext context) throws ImportException, PackWriterException {
            String dir = context.getConfig().getProperty("writer.pack-directory");
            // The check below rejects a size of zero or less, for example writer.pack-size=0, as
            // well as an empty directory.
            int size = Utils.atoi(context.getConfig().getProperty("writer.pack-size"));
            if (Utils.emptyStr(dir) || size <= 0) {
                // Throwing here leaves writer null, so the next process call reads the
                // configuration and tries to build the writer again.
                throw new ImportException("writer.pack-directory and writer.pack-size must be set");
            }
            BufferedPackWriterImpl w = new BufferedPackWriterImpl();
            w.setPackWriter(packWriter);
            w.setPackSize(size);
            w.setPackDirectory(new File(dir));
            return w;
        }
    }
}
