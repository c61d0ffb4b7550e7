package pl.edu.sybeto.yadda.tools;

import java.io.IOException;

/**
 * The file an exporter writes a pack into, entry by entry.
 */
public interface DumpOutput {

    /**
     * Adds one entry.
     *
     * @param name the entry's path inside the pack, with '/' separators
     * @param data the entry's bytes
     */
    void addEntry(String name, byte[] data) throws IOException;

    /**
     * Ends the pack and closes what this output opened.
     */
    void close() throws IOException;
}
