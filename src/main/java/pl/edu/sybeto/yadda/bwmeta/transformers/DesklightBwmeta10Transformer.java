package pl.edu.sybeto.yadda.bwmeta.transformers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.yadda.desklight.model.serializer.BwmetaSerializer;

/**
 * Writes desklight records as BWMeta 1.0 and reads them back, through {@link BwmetaSerializer}.
 */
@SuppressWarnings("deprecation")
public class DesklightBwmeta10Transformer implements MetadataWriter<Identified>, MetadataReader<Identified> {

    /** Writer hint: write each record as its own document, without a bwmeta root around them. */
    public static final String NO_BWMETA_ROOT = "no-bwmeta-root";

    /**
     * Every method that uses this serializer is synchronized on the transformer, so calls on one
     * instance never run on it at once.
     */
    private final BwmetaSerializer serializer = new BwmetaSerializer();

    /**
     * @return one document with a bwmeta root holding the records, or with the hint
     *         {@value #NO_BWMETA_ROOT} the documents of the records one after another
     */
    @Override
    public synchronized String write(List<Identified> objects, Object... hints) throws TransformationException {
        try {
            // Without the hint, all records go through one call into a single document. An empty
            // list still goes to the serializer.
            if (!hasHint(NO_BWMETA_ROOT, hints)) {
                return serializer.toString(null, objects);
            }
            StringBuilder res = new StringBuilder();
            for (Identified o : objects) {
                // Each record is written under its own ext id and the documents are joined with no
                // separator. An empty list gives an empty string.
                res.append(serializer.toString(o.getExtId(), o));
            }
            return res.toString();
        } catch (RuntimeException e) {
            throw new TransformationException("Cannot write BWMeta 1.0", e);
        }
    }

    @Override
    public synchronized String write(Identified object, Object... hints) throws TransformationException {
        try {
            return serializer.toString(object.getExtId(), object);
        } catch (RuntimeException e) {
            throw new TransformationException("Cannot write BWMeta 1.0", e);
        }
    }

    /**
     * @return the records of a bwmeta document, or the one record of a document holding one
     */
    @Override
    public synchronized List<Identified> read(String document, Object... hints) throws TransformationException {
        Object o = serializer.toObject(null, document);
        List<Identified> res = new ArrayList<Identified>();
        // A collection may hold items that are not records. They are dropped, so the list can come
        // back empty. Anything else, null included, is rejected.
        if (o instanceof Identified) {
            res.add((Identified) o);
        } else if (o instanceof Collection) {
            for (Object item : (Collection<?>) o) {
                if (item instanceof Identified) {
                    res.add((Identified) item);
                }
            }
        } else {
            throw new TransformationException("Not a BWMeta 1.0 record or pack");
        }
        return res;
    }

    private static boolean hasHint(String hint, Object[] hints) {
        // A null hints array means no hints. Null entries never match because the hint is the
        // receiver of equals.
        if (hints != null) {
            for (Object h : hints) {
                if (hint.equals(h)) {
                    return true;
                }
            }
        }
        return false;
    }
}
