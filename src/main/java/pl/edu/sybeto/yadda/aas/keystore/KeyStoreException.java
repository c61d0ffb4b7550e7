/*
 * Checked exception for a key store that cannot answer, built only with a message and a cause.
 */
package pl.edu.sybeto.yadda.aas.keystore;

/**
 * A key store cannot answer.
 */
public class KeyStoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public KeyStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
