package pl.edu.sybeto.yadda.bwmeta.transformers;

import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.model.transformers.MetadataModelConverter;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.MetadataWriter;

/**
 * The metadata models and formats of the library and the factory ({@link #BTF}) of their
 * writers, readers and model converters.
 */
public final class YaddaTransformers {

    /** The Y model ({@code pl.edu.sybeto.model.bwmeta.y}). */
    public static final String Y = "Y";
    /** The desklight model ({@code pl.edu.sybeto.yadda.desklight.model}). */
    public static final String DL = "DL";
    /** BWMeta 2.1 XML. */
    public static final String BWMETA_2_1 = "BWMETA_2_1";
    /** BWMeta 1.0 XML. */
    public static final String BWMETA_1_0 = "BWMETA_1_0";

    /**
     * Writers, readers and model converters by (from, to). Each is registered once, below, and
     * shared by all callers.
     */
    public static final class Factory {

        /**
         * Keys are "from->to", as in "DL->BWMETA_1_0". Writers use (model, format) and readers
         * (format, model), each in its own map.
         */
        private final Map<String, MetadataWriter<?>> writers = new HashMap<String, MetadataWriter<?>>();
        private final Map<String, MetadataReader<?>> readers = new HashMap<String, MetadataReader<?>>();
        private final Map<String, MetadataModelConverter<?, ?>> converters =
                new HashMap<String, MetadataModelConverter<?, ?>>();

        /**
         * A name containing "->" could make two different pairs share a key.
         */
        private static String key(String from, String to) {
            return from + "->" + to;
        }

        private static <X> X found(X x, String what, String from, String to) {
            if (x == null) {
                throw new IllegalArgumentException("No " + what + " from " + from + " to " + to);
            }
            return x;
        }

        public synchronized void registerWriter(String model, String format, MetadataWriter<?> writer) {
            // Registering the same pair again replaces the earlier entry.
            writers.put(key(model, format), writer);
        }

        public synchronized void registerReader(String format, String model, MetadataReader<?> reader) {
            readers.put(key(format, model), reader);
        }

        public synchronized void registerModelConverter(String from, String to, MetadataModelConverter<?, ?> converter) {
            converters.put(key(from, to), converter);
        }

        /**
         * @return the writer of the model's objects in the format
         * @throws IllegalArgumentException when there is none
         */
        @SuppressWarnings("unchecked")
        public synchronized <T> MetadataWriter<T> getWriter(String model, String format) {
            // The cast is unchecked, so a T that does not match the registered writer fails only
            // when it is used.
            return (MetadataWriter<T>) found(writers.get(key(model, format)), "writer", model, format);
        }

        /**
         * @return the reader of the format into the model's objects
         * @throws IllegalArgumentException when there is none
         */
        @SuppressWarnings("unchecked")
        public synchronized <T> MetadataReader<T> getReader(String format, String model) {
            return (MetadataReader<T>) found(readers.get(key(format, model)), "reader", format, model);
        }

        /**
         * @return the converter from one model to the other
         * @throws IllegalArgumentException when there is none
         */
        @SuppressWarnings("unchecked")
        public synchronized <S, T> MetadataModelConverter<S, T> getModelConverter(String from, String to) {
            return (MetadataModelConverter<S, T>) found(converters.get(key(from, to)), "converter", from, to);
        }
    }

    /** The factory of the library's writers, readers and converters. */
    public static final Factory BTF = new Factory();

    static {
        // Static initializers run in textual order, so BTF must stay declared above this block, or
        // registration would meet a null factory.
        BTF.registerWriter(Y, BWMETA_2_1, new Bwmeta21Writer());
        BTF.registerReader(BWMETA_2_1, Y, new Bwmeta21Reader());
        // One instance serves as both writer and reader, so its synchronized methods keep reads
        // and writes from overlapping.
        DesklightBwmeta10Transformer bwmeta10 = new DesklightBwmeta10Transformer();
        BTF.registerWriter(DL, BWMETA_1_0, bwmeta10);
        BTF.registerReader(BWMETA_1_0, DL, bwmeta10);
        BTF.registerModelConverter(Y, DL, new YToDesklightConverter());
    }

    private YaddaTransformers() {
    }
}
