package pl.edu.sybeto.yadda.service2.exception;


/**
 * Failure reported by one of the library's services.
 */
public class ServiceException extends Exception {

    /**
     * Checked exception: every method throwing it must declare it.
     */
    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
