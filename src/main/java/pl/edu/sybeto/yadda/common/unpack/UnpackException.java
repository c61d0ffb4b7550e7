package pl.edu.sybeto.yadda.common.unpack;

/**
 * Thrown when an archive cannot be unpacked.
 */
public class UnpackException extends Exception {

    /**
     * Fixed serialization id, as for the other exceptions.
     */
    private static final long serialVersionUID = 1L;

    public UnpackException(String message) {
        super(message);
    }

    public UnpackException(String message, Throwable cause) {
        super(message, cause);
    }
}
