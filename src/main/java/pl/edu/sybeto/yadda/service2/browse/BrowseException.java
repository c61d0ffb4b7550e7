/*
 * Checked exception for browse service failures; both constructors pass the message, and the cause
 * when given, straight up to ServiceException.
 */
package pl.edu.sybeto.yadda.service2.browse;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Failure of the browse service.
 */
public class BrowseException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public BrowseException(String message) {
        super(message);
    }

    public BrowseException(String message, Throwable cause) {
        super(message, cause);
    }
}
