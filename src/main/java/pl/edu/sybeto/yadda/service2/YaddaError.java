package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * Error a service reports in its response: a message and, when there is one, the exception.
 */
public class YaddaError implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mssg;

    /**
     * May be null when the error has no exception; it is serialized along with the message.
     */
    private Exception exception;

    public YaddaError(String mssg, Exception exception) {
        this.mssg = mssg;
        this.exception = exception;
    }

    public String getMssg() {
        return mssg;
    }

    public Exception getException() {
        return exception;
    }
}
