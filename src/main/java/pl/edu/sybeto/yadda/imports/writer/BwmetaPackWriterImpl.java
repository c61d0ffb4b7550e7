/*
 * Writes a pack as the header, then each fragment followed by a newline, then the footer. Entity
 * packs go through the BwmetaWriter set on this object, which must be set before they are written.
 * String packs skip that writer and copy each string as it is. Both IOException and
 * ExportException come out wrapped in PackWriterException.
 */
package pl.edu.sybeto.yadda.imports.writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;

import pl.edu.sybeto.yadda.repo.export.BwmetaWriter;
import pl.edu.sybeto.yadda.repo.export.ExportException;
import pl.edu.sybeto.yadda.repo.model.IExportableEntity;

/**
 * Writes a pack as one UTF-8 XML document: the XML declaration and a &lt;bwmeta&gt; root holding the
 * fragments, in the order given. Entities are written by the {@link BwmetaWriter} set on it; XML
 * strings are copied as they are.
 */
public class BwmetaPackWriterImpl implements BwmetaPackWriter {

    private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bwmeta>\n";

    private static final String FOOTER = "</bwmeta>\n";

    private BwmetaWriter bwmetaWriter;

    public void setBwmetaWriter(BwmetaWriter bwmetaWriter) {
        this.bwmetaWriter = bwmetaWriter;
    }

    /**
     * Flushes the caller's writer but leaves it open; the collections are written in argument
     * order and each one in its own iteration order.
     */
    @Override
    public void writePack(Writer writer, Collection<? extends IExportableEntity>... objects) throws PackWriterException {
        try {
            writer.write(HEADER);
            for (Collection<? extends IExportableEntity> c : objects) {
                for (IExportableEntity e : c) {
                    // A null parameter map means the templates get only the entity and the
                    // escaper.
                    bwmetaWriter.write(writer, e, null);
                    writer.write("\n");
                }
            }
            writer.write(FOOTER);
            writer.flush();
        } catch (IOException e) {
            throw new PackWriterException(e);
        } catch (ExportException e) {
            throw new PackWriterException(e);
        }
    }

    @Override
    public void writePack(File file, Collection<? extends IExportableEntity>... objects) throws PackWriterException {
        // Opens its own UTF-8 writer, so the file's bytes match the encoding the header declares
        // whatever the platform default is.
        Writer w = open(file);
        try {
            writePack(w, objects);
        } finally {
            // Closing in finally releases the file even when writing fails; the close also flushes
            // what is buffered.
            close(w);
        }
    }

    @Override
    public void writePack(File file, Collection<String> objects) throws PackWriterException {
        Writer w = open(file);
        try {
            // Nothing checks these strings, so each must already be a well-formed fragment for the
            // pack to stay valid XML.
            w.write(HEADER);
            for (String xml : objects) {
                w.write(xml);
                w.write("\n");
            }
            w.write(FOOTER);
        } catch (IOException e) {
            throw new PackWriterException(e);
        } finally {
            close(w);
        }
    }

    private static Writer open(File file) throws PackWriterException {
        try {
            return new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        } catch (IOException e) {
            throw new PackWriterException(e);
        }
    }

    private static void close(Writer w) throws PackWriterException {
        try {
            w.close();
        } catch (IOException e) {
            throw new PackWriterException(e);
        }
    }
}
