package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * Response of a service call: OK, or an error.
 */
public class GenericResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private YaddaError error;

    public boolean isOK() {
        // Success is only the absence of an error; setting the error back to null makes the
        // response OK again.
        return error == null;
    }

    public YaddaError getError() {
        return error;
    }

    public void setError(YaddaError error) {
        this.error = error;
    }
}
