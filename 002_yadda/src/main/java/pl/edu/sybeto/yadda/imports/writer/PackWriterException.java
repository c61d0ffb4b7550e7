package pl.edu.sybeto.yadda.imports.writer;

/**
 * Thrown when a pack cannot be written.
 */
public class PackWriterException extends Exception {

    private static final long serialVersionUID = 1L;

    public PackWriterException(String message) {
        super(message);
    }

    public PackWriterException(Throwable cause) {
        super(cause);
    }

    public PackWriterException(String message, Throwable cause) {
        super(message, cause);
    }
}
