package pl.edu.sybeto.yadda.aas.retrievers;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

import an.xacml.ExtendedRequest;

/**
 * Reads from a request the fields an attribute retriever works on.
 */
public final class AttributeRetrieverHelper {

    /**
     * Static helpers only; never instantiated.
     */
    private AttributeRetrieverHelper() {
    }

    /**
     * @param request the request
     * @param attributeId the attribute whose fields (e.g. the user id) are wanted
     * @param required if true, a missing field is logged as an error, else at debug level
     * @param log where to log
     * @param skipBlank if true, blank values are left out and the others trimmed
     * @return the field values, empty if none
     */
    public static List<String> getFieldsFromRequest(ExtendedRequest request, URI attributeId, boolean required, Logger log, boolean skipBlank) {
        // Request fields are keyed by the full string form of the attribute id.
        return values(request.getFields().get(attributeId.toString()), attributeId.toString(), required, log, skipBlank);
    }

    /**
     * @param request the request
     * @param name name of the auxiliary field, e.g. security:datatype
     * @param log where to log
     * @param skipBlank if true, blank values are left out and the others trimmed
     * @return the auxiliary field values, empty if none
     */
    public static List<String> getAuxiliaryFieldsFromRequest(ExtendedRequest request, String name, Logger log, boolean skipBlank) {
        // Auxiliary fields are never required, so a missing one is only logged at debug level.
        return values(request.getAuxiliaryFields().get(name), name, false, log, skipBlank);
    }

    /**
     * A null list gives an empty result. With skipBlank false, null and blank values are kept as
     * given, untrimmed.
     */
    private static List<String> values(List<String> given, String name, boolean required, Logger log, boolean skipBlank) {
        List<String> result = new ArrayList<String>();
        if (given != null) {
            for (String value : given) {
                if (!skipBlank) {
                    result.add(value);
                } else if (value != null && value.trim().length() > 0) {
                    result.add(value.trim());
                }
            }
        }
        // An empty result is logged even when values were given but all were blank.
        if (result.isEmpty()) {
            if (required) {
                log.error("no value of " + name + " in request");
            } else {
                log.debug("no value of " + name + " in request");
            }
        }
        return result;
    }
}
