package pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond;

/**
 * A condition attached to a token.
 */
public interface ITokenCondition {
}
