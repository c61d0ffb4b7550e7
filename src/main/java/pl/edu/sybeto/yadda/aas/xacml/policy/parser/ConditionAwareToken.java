/*
 * Token that also keeps the parsed conditions of its part, in the order they were written.
 */
package pl.edu.sybeto.yadda.aas.xacml.policy.parser;

import java.util.List;

import pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond.ITokenCondition;

/**
 * A token with conditions, written {@code value[cond1,cond2]}.
 */
public class ConditionAwareToken extends Token {

    private final List<ITokenCondition> conditions;

    public ConditionAwareToken(String value, List<ITokenCondition> conditions) {
        super(value);
        this.conditions = conditions;
    }

    public List<ITokenCondition> getConditions() {
        return conditions;
    }

    @Override
    public String toString() {
        // Appends the list's own string form, so a value attributes with the single condition
        // email prints as attributes[email].
        return getValue() + conditions;
    }
}
