/*
 * Failure of model reading, writing or conversion; each constructor passes its message and cause
 * straight to YaddaException.
 */
package pl.edu.sybeto.model.transformers;

import pl.edu.sybeto.yadda.common.YaddaException;

/**
 * Thrown when metadata cannot be written, read or converted.
 */
public class TransformationException extends YaddaException {

    private static final long serialVersionUID = 1L;

    public TransformationException(String message) {
        super(message);
    }

    public TransformationException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransformationException(Throwable cause) {
        super(cause);
    }
}
