/*
 * Checked exception, so callers must declare or catch it; both constructors hand the message, and
 * any cause, straight to Exception.
 */
package pl.edu.sybeto.yadda.utils.storage;

/**
 * Failure of a {@link StorageProfilesRegistrator} registration.
 */
public class RegistratorException extends Exception {

    private static final long serialVersionUID = 1L;

    public RegistratorException(String message) {
        super(message);
    }

    public RegistratorException(String message, Throwable cause) {
        super(message, cause);
    }
}
