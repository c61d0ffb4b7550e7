package pl.edu.sybeto.yadda.aas.oblig.analyzer;

import pl.edu.sybeto.yadda.service2.aas.AAError;

/**
 * An obligation cannot be fulfilled; may carry the error to report to the client.
 */
public class InternalObligationAnalyzerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final AAError error;

    public InternalObligationAnalyzerException(String message) {
        super(message);
        this.error = null;
    }

    public InternalObligationAnalyzerException(String message, Throwable cause) {
        super(message, cause);
        this.error = null;
    }

    public InternalObligationAnalyzerException(AAError error) {
        // The message is the code, plus ": " and the data when set. For example,
        // WARN_ASSERTION_PERM_EXPIRED with data a1 gives "WARN_ASSERTION_PERM_EXPIRED: a1". A null
        // error throws NullPointerException here.
        super(error.getCode() + (error.getData() != null ? ": " + error.getData() : ""));
        this.error = error;
    }

    /** @return the error to report, or null */
    public AAError getError() {
        return error;
    }
}
