/*
 * Checked exception for an entity that cannot be written, built from a message with or without the
 * underlying cause.
 */
package pl.edu.sybeto.yadda.repo.export;

/**
 * Thrown when an entity cannot be written.
 */
public class ExportException extends Exception {

    private static final long serialVersionUID = 3126542818711529467L;

    public ExportException(String message) {
        super(message);
    }

    public ExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
