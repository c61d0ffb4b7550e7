package pl.edu.sybeto.yadda.export.output;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

import pl.edu.sybeto.yadda.tools.DumpOutput;

/**
 * Writes a pack as a tar file (long names in the GNU way). A file given by name is closed at the
 * end; a given stream is only finished and flushed.
 */
public class TarOutput implements DumpOutput {

    private final TarOutputStream tar;

    private final OutputStream target;

    /**
     * True only for the constructors that open the file themselves.
     */
    private final boolean ownStream;

    public TarOutput(String file) throws IOException {
        this(new FileOutputStream(file), true);
    }

    public TarOutput(OutputStream os) throws IOException {
        this(os, false);
    }

    /**
     * @param os        where the tar goes
     * @param ownStream whether close() closes os
     */
    protected TarOutput(OutputStream os, boolean ownStream) {
        this.target = os;
        this.tar = new TarOutputStream(os);
        // GNU mode writes names longer than the tar header allows instead of failing on deep
        // archive paths.
        this.tar.setLongFileMode(TarOutputStream.LONGFILE_GNU);
        this.ownStream = ownStream;
    }

    @Override
    public void addEntry(String name, byte[] data) throws IOException {
        TarEntry entry = new TarEntry(name);
        // The size goes into the header, so it must be set before putNextEntry, and exactly that
        // many bytes must follow.
        entry.setSize(data.length);
        tar.putNextEntry(entry);
        tar.write(data);
        tar.closeEntry();
    }

    @Override
    public void close() throws IOException {
        tar.finish();
        // Runs before close or flush, so a wrapping stream can write its own ending first.
        finishTarget(target);
        if (ownStream) {
            target.close();
        } else {
            // The caller's stream is left open.
            target.flush();
        }
    }

    /**
     * Called after the tar ends and before the stream is closed or flushed.
     */
    protected void finishTarget(OutputStream os) throws IOException {
        os.flush();
    }
}
