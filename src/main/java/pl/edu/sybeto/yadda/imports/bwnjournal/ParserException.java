package pl.edu.sybeto.yadda.imports.bwnjournal;

/**
 * Thrown when a Bwnjournal article file can't be parsed.
 */
public class ParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParserException(String message) {
        super(message);
    }

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
