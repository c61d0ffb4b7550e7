package pl.edu.sybeto.yadda.imports.commons;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one pack file at a time as a sequence of named entries: after {@link #addEntry(String)}
 * the bytes of that entry are written to {@link #getStream()}.
 */
public interface IPackWriter {

    /**
     * Opens a new pack file.
     *
     * @param fileName path of the pack file, extension included
     */
    public void open(String fileName) throws IOException;

    /**
     * Starts the next entry of the open pack.
     *
     * @param name entry path inside the pack
     */
    public void addEntry(String name) throws IOException;

    /**
     * @return the stream of the current entry, or null when no pack is open
     */
    public OutputStream getStream();

    /**
     * Closes the open pack; afterwards {@link #getStream()} returns null.
     */
    public void close() throws IOException;

    /**
     * @return the extension of the pack files, with its leading dot
     */
    public String getFileExtension();
}
