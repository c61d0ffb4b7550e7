package pl.edu.sybeto.yadda.aas.saml.validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.EncryptedAssertion;

import an.xacml.engine.EvaluationContext;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.ConditionAwareToken;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.Token;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond.ITokenCondition;

/**
 * What a validator checks: the SAML object stored in the request (and its decrypted form when it
 * is encrypted), the policy's mode tokens (e.g. "signed", "assertion-refreshable") with their
 * conditions, the evaluation context, and the validation outcome once known.
 */
public class SAMLObjectValidationContext {

    private final EvaluationContext evaluationContext;
    /**
     * LinkedHashMap keeps the policy's mode order. A later token with the same name replaces the
     * earlier one but keeps its original position.
     */
    private final Map<String, Token> modes = new LinkedHashMap<String, Token>();
    private SAMLObject storedSAMLObject;
    private SAMLObject decryptedSAMLObject;
    /**
     * null means not yet validated, as distinct from a validation that failed.
     */
    private Boolean successfullyValidated;

    /**
     * @param evaluationContext context of the request's evaluation
     * @param modes mode tokens of the policy; a mode is enabled when a token has its name
     */
    public SAMLObjectValidationContext(EvaluationContext evaluationContext, Token... modes) {
        // With no tokens given, modes stays empty and isModeEnabled is false for every name.
        this.evaluationContext = evaluationContext;
        for (Token mode : modes) {
            this.modes.put(mode.getValue(), mode);
        }
    }

    public EvaluationContext getEvaluationContext() {
        return evaluationContext;
    }

    public boolean isModeEnabled(String mode) {
        return modes.containsKey(mode);
    }

    /** @return the token of the mode, or null if it is not enabled */
    public Token getTokenMode(String mode) {
        return modes.get(mode);
    }

    /** @return the conditions of the mode's token, empty if none or the mode is not enabled */
    public Collection<ITokenCondition> getProperties(String mode) {
        Token token = modes.get(mode);
        if (token instanceof ConditionAwareToken) {
            return ((ConditionAwareToken) token).getConditions();
        }
        // A fresh list on each call, so adding to it never changes this context.
        return new ArrayList<ITokenCondition>();
    }

    public SAMLObject getStoredSAMLObject() {
        return storedSAMLObject;
    }

    public SAMLObject getDecryptedSAMLObject() {
        return decryptedSAMLObject;
    }

    /** Stores a plain assertion; there is no decrypted form. */
    public void setStoredSAMLObject(Assertion assertion) {
        this.storedSAMLObject = assertion;
        // Clears any decrypted form left from an earlier encrypted assertion, so the two fields
        // always describe the same stored object.
        this.decryptedSAMLObject = null;
    }

    /** Stores an encrypted assertion with its decrypted form. */
    public void setStoredSAMLObject(EncryptedAssertion encryptedAssertion, Assertion decryptedAssertion) {
        this.storedSAMLObject = encryptedAssertion;
        this.decryptedSAMLObject = decryptedAssertion;
    }

    public Boolean getSuccessfullyValidated() {
        return successfullyValidated;
    }

    /**
     * Passing null returns the context to the not-yet-validated state.
     */
    public void setSuccessfullyValidated(Boolean successfullyValidated) {
        this.successfullyValidated = successfullyValidated;
    }
}
