package pl.edu.sybeto.model.transformers;

import java.util.List;

/**
 * Reads objects of a metadata model from a serialization format.
 *
 * @param <T> the type of the model objects
 */
public interface MetadataReader<T> {

    /**
     * Reads all objects of the document.
     *
     * @param document the document
     * @param hints    format specific hints (may be null or empty)
     * @return the objects, in document order
     */
    List<T> read(String document, Object... hints) throws TransformationException;
}
