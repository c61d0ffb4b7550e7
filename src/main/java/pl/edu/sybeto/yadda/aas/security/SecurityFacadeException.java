/*
 * Checked exception for a failed signature check or decryption; it always wraps a cause.
 */
package pl.edu.sybeto.yadda.aas.security;

/**
 * Signature verification or decryption failed.
 */
public class SecurityFacadeException extends Exception {

    private static final long serialVersionUID = 1L;

    public SecurityFacadeException(String message, Throwable cause) {
        super(message, cause);
    }
}
