package pl.edu.sybeto.ceon.commons;

/**
 * General checked exception of the shared tools (language identification among them).
 */
public class CeonGeneralException extends Exception {

    private static final long serialVersionUID = 1L;

    public CeonGeneralException(String message) {
        // Plain message form, for failures that have no underlying exception.
        super(message);
    }

    /**
     * Keeps the underlying exception as the cause, so its stack trace is reported with this one.
     */
    public CeonGeneralException(String message, Throwable cause) {
        super(message, cause);
    }
}
