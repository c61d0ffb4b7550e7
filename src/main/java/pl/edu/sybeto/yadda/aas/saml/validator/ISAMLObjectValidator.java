package pl.edu.sybeto.yadda.aas.saml.validator;

import org.opensaml.lite.security.TrustLevel;

/**
 * Checks a SAML object of a request against the modes a policy asks for.
 *
 * @param <C> type of the criteria used for signature verification
 */
public interface ISAMLObjectValidator<C> {

    /**
     * @return true if the object meets all modes enabled in the context
     */
    boolean validate(SAMLObjectValidationContext context) throws SAMLObjectValidationException;

    /**
     * The trust level this validator reports by default.
     */
    TrustLevel getDefaultTrustLevel();
}
