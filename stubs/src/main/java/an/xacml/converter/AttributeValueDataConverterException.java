// Stand-in for an.xacml.converter.AttributeValueDataConverterException (the an.xacml engine, served by no registry): only what this project calls.
package an.xacml.converter;

/**
 * A value cannot be converted to the data type asked for.
 */
public class AttributeValueDataConverterException extends Exception {

    private static final long serialVersionUID = 1L;

    public AttributeValueDataConverterException(String message, Throwable cause) {
        super(message, cause);
    }
}
