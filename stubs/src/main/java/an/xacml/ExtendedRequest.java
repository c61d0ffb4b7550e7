// Stand-in for an.xacml.ExtendedRequest (the an.xacml engine, served by no registry): only what this project calls.
package an.xacml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import an.xacml.context.Request;

import org.opensaml.lite.common.SAMLObject;

import pl.edu.sybeto.yadda.aas.xacml.policy.parser.Token;

/**
 * A request that also carries SAML objects, the fields given for attribute ids (e.g. the user id
 * for user attributes), auxiliary fields, and two caches living as long as the request.
 */
public class ExtendedRequest extends Request {

    private final List<SAMLObject> samlObjects = new ArrayList<SAMLObject>();
    private final Map<String, List<String>> fields = new HashMap<String, List<String>>();
    private final Map<String, List<String>> auxiliaryFields = new HashMap<String, List<String>>();
    private final EvaluationCache evaluationCache = new EvaluationCache();
    private final RequestCache requestCache = new RequestCache();

    /** @return the SAML objects of the request, modifiable */
    public List<SAMLObject> getSAMLObjects() {
        return samlObjects;
    }

    /** @return field values by attribute id, modifiable */
    public Map<String, List<String>> getFields() {
        return fields;
    }

    /** @return auxiliary field values by name, modifiable */
    public Map<String, List<String>> getAuxiliaryFields() {
        return auxiliaryFields;
    }

    public EvaluationCache getEvaluationCache() {
        return evaluationCache;
    }

    public RequestCache getRequestCache() {
        return requestCache;
    }

    /**
     * Results of checks made on SAML objects (same object instance), by policy mode token.
     */
    public static class EvaluationCache {

        private final Map<SAMLObject, Map<Token, Boolean>> results = new IdentityHashMap<SAMLObject, Map<Token, Boolean>>();

        /** @return the cached result, or null */
        public Boolean getEvaluationResult(SAMLObject samlObject, Token mode) {
            Map<Token, Boolean> byMode = results.get(samlObject);
            return byMode == null ? null : byMode.get(mode);
        }

        public void setEvaluationResult(SAMLObject samlObject, Token mode, boolean result) {
            Map<Token, Boolean> byMode = results.get(samlObject);
            if (byMode == null) {
                byMode = new HashMap<Token, Boolean>();
                results.put(samlObject, byMode);
            }
            byMode.put(mode, result);
        }
    }

    /**
     * Data loaded while evaluating the request, by region and id.
     */
    public static class RequestCache {

        private final Map<String, Map<String, Object>> regions = new HashMap<String, Map<String, Object>>();

        /** @return the cached data, or null */
        @SuppressWarnings("unchecked")
        public <T> T getCachedData(String region, String id) {
            Map<String, Object> data = regions.get(region);
            return data == null ? null : (T) data.get(id);
        }

        public void setCachedData(String region, String id, Object data) {
            Map<String, Object> regionData = regions.get(region);
            if (regionData == null) {
                regionData = new HashMap<String, Object>();
                regions.put(region, regionData);
            }
            regionData.put(id, data);
        }
    }
}
