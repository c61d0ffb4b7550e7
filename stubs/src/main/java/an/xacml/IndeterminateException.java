// Stand-in for an.xacml.IndeterminateException (the an.xacml engine, served by no registry): only what this project calls.
package an.xacml;

/**
 * Evaluation cannot decide: the XACML "Indeterminate" result.
 */
public class IndeterminateException extends Exception {

    private static final long serialVersionUID = 1L;

    public IndeterminateException(String message) {
        super(message);
    }

    public IndeterminateException(String message, Throwable cause) {
        super(message, cause);
    }
}
