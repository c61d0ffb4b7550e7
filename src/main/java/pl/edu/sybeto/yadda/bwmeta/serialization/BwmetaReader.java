package pl.edu.sybeto.yadda.bwmeta.serialization;

import java.io.InputStream;

import pl.edu.sybeto.yadda.common.YaddaException;

/**
 * Reads a BWMeta document from a stream into model objects.
 */
public interface BwmetaReader {

    /**
     * @param in    the document
     * @param hints reader specific hints (may be null)
     * @return the objects read, as a {@link java.util.List}
     */
    Object read(InputStream in, Object hints) throws YaddaException;
}
