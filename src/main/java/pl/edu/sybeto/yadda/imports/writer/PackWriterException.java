package pl.edu.sybeto.yadda.imports.writer;

import pl.edu.sybeto.yadda.imports.ImportException;

/**
 * Thrown when a pack cannot be written; an import failure like any other (BwnjournalExporter
 * lets it through as an ImportException).
 */
public class PackWriterException extends ImportException {

    private static final long serialVersionUID = 1L;

    public PackWriterException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying IOException or ExportException as the cause.
     */
    public PackWriterException(Throwable cause) {
        super(cause);
    }

    public PackWriterException(String message, Throwable cause) {
        super(message, cause);
    }
}
