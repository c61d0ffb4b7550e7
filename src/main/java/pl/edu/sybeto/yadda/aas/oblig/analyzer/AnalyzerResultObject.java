package pl.edu.sybeto.yadda.aas.oblig.analyzer;

import org.opensaml.lite.common.SAMLObject;

/**
 * What an obligation analyzer module made: the SAML object to go on with.
 */
public class AnalyzerResultObject {

    /**
     * Stored by reference exactly as passed to the constructor. Null is not rejected.
     */
    private final SAMLObject samlObject;

    public AnalyzerResultObject(SAMLObject samlObject) {
        this.samlObject = samlObject;
    }

    public SAMLObject getSAMLObject() {
        return samlObject;
    }
}
