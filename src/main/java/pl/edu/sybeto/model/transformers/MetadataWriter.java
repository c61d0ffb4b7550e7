package pl.edu.sybeto.model.transformers;

import java.util.List;

/**
 * Writes objects of a metadata model in a serialization format.
 *
 * @param <T> the type of the model objects
 */
public interface MetadataWriter<T> {

    /**
     * Writes the objects as one document.
     *
     * @param objects the objects to write
     * @param hints   format specific hints (may be null or empty)
     * @return the document
     */
    String write(List<T> objects, Object... hints) throws TransformationException;

    /**
     * Writes one object as a document.
     *
     * @param object the object to write
     * @param hints  format specific hints (may be null or empty)
     * @return the document
     */
    String write(T object, Object... hints) throws TransformationException;
}
