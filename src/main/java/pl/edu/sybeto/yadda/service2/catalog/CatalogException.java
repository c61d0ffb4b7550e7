/*
 * Checked exception for catalog service failures; it extends ServiceException, so a caller
 * catching that type also catches these.
 */
package pl.edu.sybeto.yadda.service2.catalog;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Failure of the catalog service.
 */
public class CatalogException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public CatalogException(String message) {
        super(message);
    }

    public CatalogException(String message, Throwable cause) {
        super(message, cause);
    }
}
