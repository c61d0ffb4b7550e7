/*
 * Checked exception built from a message, a cause, or both.
 */
package pl.edu.sybeto.yadda.common;

/**
 * General checked exception of the library's tools.
 */
public class YaddaException extends Exception {

    /**
     * Fixed so the serialized form keeps one version id across changes.
     */
    private static final long serialVersionUID = 1L;

    public YaddaException(String message) {
        super(message);
    }

    public YaddaException(String message, Throwable cause) {
        super(message, cause);
    }

    public YaddaException(Throwable cause) {
        super(cause);
    }
}
