/*
 * Splits an attribute id into tokens in one left-to-right scan. Each ':' outside brackets ends a
 * part, and that part becomes a plain Token or, when it carries a bracketed list, a
 * ConditionAwareToken of TypeConditions. Bracket balance is checked during the scan; the shape of
 * each part is checked when it is cut off.
 */
package pl.edu.sybeto.yadda.aas.xacml.policy.parser;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond.ITokenCondition;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond.TypeCondition;

/**
 * Parses an attribute id such as {@code user:attributes[email]} into tokens: parts are separated
 * by ':', and a part may end with type conditions in square brackets, separated by ','.
 */
public final class XACMLAttributeIdURIParser {

    private XACMLAttributeIdURIParser() {
    }

    public static Token[] parse(String attributeId) throws ParserException {
        if (attributeId == null || attributeId.length() == 0) {
            throw new ParserException("empty attribute id");
        }
        List<Token> tokens = new ArrayList<Token>();
        int start = 0;
        boolean inConditions = false;
        for (int i = 0; i <= attributeId.length(); i++) {
            // Running one step past the end with a fake ':' sends the last part through the same
            // code, e.g. "user:roles" yields user at i=4 and roles at i=10.
            char c = i < attributeId.length() ? attributeId.charAt(i) : ':';
            if (c == '[') {
                if (inConditions) {
                    throw new ParserException("nested '[' at " + i + " in " + attributeId);
                }
                inConditions = true;
            } else if (c == ']') {
                if (!inConditions) {
                    throw new ParserException("unopened ']' at " + i + " in " + attributeId);
                }
                inConditions = false;
            } else if (c == ':' && !inConditions) {
                tokens.add(parseToken(attributeId.substring(start, i), attributeId));
                start = i + 1;
            }
        }
        if (inConditions) {
            throw new ParserException("unclosed '[' in " + attributeId);
        }
        return tokens.toArray(new Token[tokens.size()]);
    }

    private static Token parseToken(String part, String attributeId) throws ParserException {
        int open = part.indexOf('[');
        String value = open < 0 ? part : part.substring(0, open);
        if (value.trim().length() == 0) {
            throw new ParserException("empty token in " + attributeId);
        }
        if (open < 0) {
            return new Token(value);
        }
        // A part like "a[b]c" is rejected here, because text follows ']' within the same part.
        if (!part.endsWith("]")) {
            throw new ParserException("text after ']' in token " + part + " of " + attributeId);
        }
        List<ITokenCondition> conditions = new ArrayList<ITokenCondition>();
        // split drops trailing empty strings, so "x[a,]" yields only a, while "x[]" gives one
        // empty string and is rejected.
        for (String type : part.substring(open + 1, part.length() - 1).split(",")) {
            if (type.trim().length() == 0) {
                throw new ParserException("empty condition in token " + part + " of " + attributeId);
            }
            conditions.add(new TypeCondition(type.trim()));
        }
        return new ConditionAwareToken(value, conditions);
    }
}
