// Stand-in for org.opensaml.lite.encryption.exc.DecryptionException (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.encryption.exc;

/**
 * Decryption failed.
 */
public class DecryptionException extends Exception {

    private static final long serialVersionUID = 1L;

    public DecryptionException(String message) {
        super(message);
    }

    public DecryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
