package pl.edu.sybeto.yadda.aas.oblig.analyzer.module;

import java.util.List;
import java.util.Map;

import org.opensaml.lite.common.SAMLObject;

/**
 * Input of an obligation module: the object being returned, the SAML objects of the client's
 * request, and the obligation's properties.
 */
public class ObligationAnalyzerModuleRequest {

    private final SAMLObject currentSAMLObject;
    private final List<SAMLObject> sourceSAMLObjects;
    private final Map<String, String> obligProperties;

    /**
     * All three values are stored as passed, with no copying and no null checks. The list and map
     * stay shared with the caller, so later changes to them show through the getters.
     */
    public ObligationAnalyzerModuleRequest(SAMLObject currentSAMLObject, List<SAMLObject> sourceSAMLObjects,
            Map<String, String> obligProperties) {
        this.currentSAMLObject = currentSAMLObject;
        this.sourceSAMLObjects = sourceSAMLObjects;
        this.obligProperties = obligProperties;
    }

    public SAMLObject getCurrentSAMLObject() {
        return currentSAMLObject;
    }

    public List<SAMLObject> getSourceSAMLObjects() {
        return sourceSAMLObjects;
    }

    public Map<String, String> getObligProperties() {
        return obligProperties;
    }
}
