package pl.edu.sybeto.yadda.imports;

/**
 * Thrown when an import (parsing a source, writing a pack) cannot go on.
 */
public class ImportException extends Exception {

    /**
     * A fixed id keeps serialized exceptions compatible across builds of this class.
     */
    private static final long serialVersionUID = 1L;

    public ImportException(String message) {
        super(message);
    }

    public ImportException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImportException(Throwable cause) {
        super(cause);
    }
}
