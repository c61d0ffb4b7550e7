package pl.edu.sybeto.yadda.aas.refresher;

/**
 * An object cannot be refreshed.
 */
public class RefresherException extends Exception {

    /**
     * Exceptions are Serializable; a fixed UID keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    public RefresherException(String message) {
        super(message);
    }
}
