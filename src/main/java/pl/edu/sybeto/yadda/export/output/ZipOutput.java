package pl.edu.sybeto.yadda.export.output;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pl.edu.sybeto.yadda.tools.DumpOutput;

/**
 * Writes a pack as a zip file. A file given by name is closed at the end; a given stream is only
 * finished and flushed.
 */
public class ZipOutput implements DumpOutput {

    private final ZipOutputStream zip;

    private final boolean ownStream;

    public ZipOutput(String file) throws IOException {
        this(new FileOutputStream(file), true);
    }

    public ZipOutput(OutputStream os) throws IOException {
        this(os, false);
    }

    private ZipOutput(OutputStream os, boolean ownStream) {
        this.zip = new ZipOutputStream(os);
        this.ownStream = ownStream;
    }

    @Override
    public void addEntry(String name, byte[] data) throws IOException {
        // No size is set; ZipOutputStream records it after the data.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    @Override
    public void close() throws IOException {
        // Writes the central directory, without which the zip cannot be read; it is needed because
        // a caller's stream is not closed.
        zip.finish();
        zip.flush();
        if (ownStream) {
            // Closing the zip also closes the file stream it wraps.
            zip.close();
        }
    }
}
