package pl.edu.sybeto.model.transformers;

/**
 * Converts objects of one metadata model into another.
 *
 * @param <S> the source model type
 * @param <T> the target model type
 */
public interface MetadataModelConverter<S, T> {

    /**
     * @param source the object to convert
     * @param hints  converter specific hints (may be null or empty)
     * @return the converted object
     */
    T convert(S source, Object... hints) throws TransformationException;
}
