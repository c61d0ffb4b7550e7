/*
 * Checked ServiceException for a requested object that does not exist, as IArchiveFacade.getObject
 * documents for an unknown id.
 */
package pl.edu.sybeto.yadda.service2.exception;


/**
 * The requested object does not exist.
 */
public class NotFoundException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public NotFoundException(String message) {
        super(message);
    }

    public NotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
