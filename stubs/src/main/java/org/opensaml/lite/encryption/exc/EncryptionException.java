// Stand-in for org.opensaml.lite.encryption.exc.EncryptionException (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.encryption.exc;

/**
 * Encryption failed.
 */
public class EncryptionException extends Exception {

    private static final long serialVersionUID = 1L;

    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
