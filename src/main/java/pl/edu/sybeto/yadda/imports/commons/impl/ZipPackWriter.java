/*
 * Writes each pack as a zip file through one ZipOutputStream kept between calls: open starts the
 * file, addEntry starts an entry, and callers write its bytes to getStream until close.
 */
package pl.edu.sybeto.yadda.imports.commons.impl;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pl.edu.sybeto.yadda.imports.commons.IPackWriter;

/**
 * Writes packs as zip files.
 */
public class ZipPackWriter implements IPackWriter {

    private ZipOutputStream stream;

    public ZipPackWriter() {
        stream = null;
    }

    @Override
    public void open(String fileName) throws IOException {
        // An open pack is closed first, so its zip is finished before the stream is replaced.
        if (stream != null)
            close();
        stream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
    }

    @Override
    public void addEntry(String name) throws IOException {
        stream.putNextEntry(new ZipEntry(name));
    }

    @Override
    public OutputStream getStream() {
        return stream;
    }

    @Override
    public void close() throws IOException {
        if (stream == null)
            return;
        try {
            stream.close();
        } finally {
            // Cleared even if closing throws, so getStream then returns null.
            stream = null;
        }
    }

    @Override
    public String getFileExtension() {
        return ".zip";
    }
}
