package pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond;

/**
 * Condition naming a type: of an object, a map key, or a trust level.
 */
public class TypeCondition implements ITokenCondition {

    private final String type;

    public TypeCondition(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }
}
