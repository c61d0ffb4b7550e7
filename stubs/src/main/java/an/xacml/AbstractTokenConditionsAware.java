// Stand-in for an.xacml.AbstractTokenConditionsAware (the an.xacml engine, served by no registry): only what this project calls.
package an.xacml;

import java.lang.reflect.Method;

import org.slf4j.Logger;

import pl.edu.sybeto.yadda.aas.xacml.policy.parser.ConditionAwareToken;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.Token;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond.ITokenCondition;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond.TypeCondition;

/**
 * Base of parts that filter objects by the conditions of an attribute id token.
 */
public abstract class AbstractTokenConditionsAware {

    protected abstract Logger getLogger();

    /**
     * A token without conditions accepts every object. A {@link TypeCondition} accepts an object
     * whose getType() value, or else whose class simple name, equals the condition's type
     * (ignoring case); the object must meet one of the token's type conditions. Conditions of
     * other kinds are not supported and reject the object.
     */
    protected boolean checkTokenConditions(Token token, Object object) {
        if (!(token instanceof ConditionAwareToken) || ((ConditionAwareToken) token).getConditions().isEmpty()) {
            return true;
        }
        String objectType = typeOf(object);
        for (ITokenCondition condition : ((ConditionAwareToken) token).getConditions()) {
            if (!(condition instanceof TypeCondition)) {
                getLogger().warn("unsupported token condition " + condition + " in token " + token.getValue());
                return false;
            }
            if (((TypeCondition) condition).getType().equalsIgnoreCase(objectType)) {
                return true;
            }
        }
        return false;
    }

    private String typeOf(Object object) {
        try {
            Method getType = object.getClass().getMethod("getType");
            if (getType.getParameterTypes().length == 0) {
                Object type = getType.invoke(object);
                if (type != null) {
                    return type.toString();
                }
            }
        } catch (NoSuchMethodException e) {
            // no type property: the class name is the type
        } catch (ReflectiveOperationException e) {
            getLogger().warn("cannot read type of " + object, e);
        }
        return object.getClass().getSimpleName();
    }
}
