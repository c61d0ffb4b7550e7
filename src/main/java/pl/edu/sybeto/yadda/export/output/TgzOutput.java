package pl.edu.sybeto.yadda.export.output;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Writes a pack as a gzip-compressed tar file. A file given by name is closed at the end; a given
 * stream is only finished and flushed.
 */
public class TgzOutput extends TarOutput {

    public TgzOutput(String file) throws IOException {
        super(new GZIPOutputStream(new FileOutputStream(file)), true);
    }

    public TgzOutput(OutputStream os) throws IOException {
        super(new GZIPOutputStream(os), false);
    }

    @Override
    protected void finishTarget(OutputStream os) throws IOException {
        ((GZIPOutputStream) os).finish();
    }
}
