/*
 * Turns metadata objects from either form into BwmetaObject pairs, using the two injected
 * MetadataModelConverter instances, one for each direction. The YExportable path first rewrites
 * content locations in place through ContentLocationConverter. It then builds the Identified from
 * the rewritten element, so both halves of each pair carry the archive form. The Identified path
 * converts straight to a YExportable without rewriting any locations. Both public entry points
 * accept a single object or a List, filter list elements by type through castList, and keep the
 * input order in the result.
 */
package pl.edu.sybeto.yadda.tools.util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.model.transformers.MetadataModelConverter;
import pl.edu.sybeto.model.transformers.TransformationException;

public class BwmetaObjectConverter {
    private static final Logger log = LoggerFactory.getLogger(BwmetaObjectConverter.class);

    private final MetadataModelConverter<Identified, YExportable> converterDL2Y;

    private final MetadataModelConverter<YExportable, Identified> converterY2DL;

    /**
     *  changes location of archivedObject (content) from pack form to archive form
     *  (locations starting with yadda.pack:/archive/ are rewritten to start with yar://)
     */
    private final ContentLocationConverter contentLocationConverter = new ContentLocationConverter();

    public BwmetaObjectConverter(MetadataModelConverter<Identified, YExportable> converterDlToY,
            MetadataModelConverter<YExportable, Identified> converterYToDl) {
        super();
        this.converterDL2Y = converterDlToY;
        this.converterY2DL = converterYToDl;
    }

    /**
     * Wraps a lone YExportable in a one-element list; any other argument that is not a List, null
     * included, ends in a RuntimeException.
     */
    public List<BwmetaObject> convertExportableOrList(Object obj) throws TransformationException {
        List<BwmetaObject> retVal;
        if (obj instanceof YExportable) {
            BwmetaObject desklightObject = convertExportable((YExportable) obj);

            retVal = new ArrayList<BwmetaObject>();
            retVal.add(desklightObject);

            return retVal;
        }

        else if (obj instanceof List<?>) {
            // Elements that are not YExportable, nulls among them, are dropped before conversion,
            // so the result can be shorter than the input list.
            List<YExportable> yexportables = castList((List<?>) obj, YExportable.class);
            retVal = convertListOfExportables(yexportables);
        } else
            throw new RuntimeException("Unexpected object " + obj);

        return retVal;

    }

    public List<BwmetaObject> convertListOfExportables(List<YExportable> objects) throws TransformationException {
        List<BwmetaObject> retVal = new ArrayList<BwmetaObject>();
        for (YExportable yExportable : objects) {
            BwmetaObject desklightObject = convertExportable(yExportable);
            retVal.add(desklightObject);

        }
        return retVal;
    }

    public BwmetaObject convertExportable(YExportable yExportable) throws TransformationException {

        contentLocationConverter.convertContentLocations(yExportable);

        Identified identified = converterY2DL.convert(yExportable);

        return new BwmetaObject(identified, yExportable);
    }

    /**
     * Unlike convertExportableOrList, an argument that is neither an Identified nor a List yields
     * an empty list instead of an exception.
     */
    public List<BwmetaObject> convertIdentifiedOrList(Object obj) throws TransformationException {
        List<BwmetaObject> retVal = new ArrayList<BwmetaObject>();

        if (obj instanceof Identified) {
            BwmetaObject desklightObject = convertIdentified((Identified) obj);
            retVal.add(desklightObject);
        }

        else if (obj instanceof List<?>) {
            List<Identified> identifieds = castList((List<?>) obj, Identified.class);
            for (Identified identified : identifieds) {
                BwmetaObject bwmetaObject = convertIdentified(identified);
                retVal.add(bwmetaObject);
            }
        }

        return retVal;
    }

    private BwmetaObject convertIdentified(Identified identified) throws TransformationException {

        YExportable yExportbale = converterDL2Y.convert(identified);

        return new BwmetaObject(identified, yExportbale);
    }
    

    /**
     * Copies only elements of the given class into a new list, so the unchecked cast cannot fail
     * after isInstance; non-null mismatches are logged at info level, while nulls are skipped
     * without a log entry.
     */
    private <T> List<T> castList(final List<?> list, final Class<T> clazz) {
        List<T> retVal = new ArrayList<T>();
        for (Object object : list) {
            if (clazz.isInstance(object)) {
                retVal.add((T) object);
            }else{
                if(object != null){
                    log.info("Unexpected object type - should be {} but was {}", clazz, object.getClass());
                }
            }
        }
        return retVal;

    }

}
