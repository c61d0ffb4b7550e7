/*
 * Checked exception a SAML object validator throws when it cannot reach a verdict, with a message
 * and optionally a cause.
 */
package pl.edu.sybeto.yadda.aas.saml.validator;

/**
 * A SAML object cannot be validated.
 */
public class SAMLObjectValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public SAMLObjectValidationException(String message) {
        super(message);
    }

    public SAMLObjectValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
