package pl.edu.sybeto.yadda.aas.xacml.policy.parser;

/**
 * An attribute id cannot be parsed.
 */
public class ParserException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Messages name the offending id and, for bracket errors, the index.
     */
    public ParserException(String message) {
        super(message);
    }
}
