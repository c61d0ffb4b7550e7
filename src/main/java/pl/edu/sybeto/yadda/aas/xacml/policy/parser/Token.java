package pl.edu.sybeto.yadda.aas.xacml.policy.parser;

/**
 * One part of a parsed attribute id or policy mode, e.g. "user" or "roles".
 */
public class Token {

    private final String value;

    /**
     * The value is kept untrimmed; the parser only rejects it when it is blank.
     */
    public Token(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
