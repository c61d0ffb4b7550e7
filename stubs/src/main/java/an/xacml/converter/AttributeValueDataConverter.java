// Stand-in for an.xacml.converter.AttributeValueDataConverter (the an.xacml engine, served by no registry): only what this project calls.
package an.xacml.converter;

import java.net.URI;

import an.xacml.policy.AttributeValue;
import an.xml.XMLDataTypeMappingException;

/**
 * Converts through the string form: to String, Long or Boolean as the data type asks.
 */
public class AttributeValueDataConverter implements IAttributeValueDataConverter {

    @Override
    public Object convertData(Object data, URI dataType) throws AttributeValueDataConverterException {
        try {
            Class<?> javaType = AttributeValue.javaType(dataType);
            String text = String.valueOf(data);
            if (javaType == Long.class) {
                return Long.valueOf(text.trim());
            } else if (javaType == Boolean.class) {
                return Boolean.valueOf(text.trim());
            }
            return text;
        } catch (XMLDataTypeMappingException | NumberFormatException e) {
            throw new AttributeValueDataConverterException("cannot convert " + data + " to " + dataType, e);
        }
    }
}
