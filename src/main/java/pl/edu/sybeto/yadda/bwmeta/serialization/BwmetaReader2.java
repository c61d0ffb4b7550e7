package pl.edu.sybeto.yadda.bwmeta.serialization;

import java.io.InputStream;

import pl.edu.sybeto.yadda.bwmeta.transformers.Bwmeta21Reader;
import pl.edu.sybeto.yadda.common.YaddaException;

/**
 * Reads a BWMeta 2.1 document into a {@code List} of Y model objects
 * ({@link pl.edu.sybeto.model.bwmeta.y.YExportable}).
 */
public class BwmetaReader2 implements BwmetaReader {

    private final Bwmeta21Reader reader = new Bwmeta21Reader();

    @Override
    public Object read(InputStream in, Object hints) throws YaddaException {
        // Hints are ignored. The List returned fits the Object return type of BwmetaReader.
        return reader.read(in);
    }
}
