// Stand-in for an.xacml.policy.AttributeValue (the an.xacml engine, served by no registry): only what this project calls.
package an.xacml.policy;

import java.net.URI;

import an.xml.XMLDataTypeMappingException;

/**
 * A typed attribute value. Supported data types: XML Schema string, integer, boolean.
 */
public class AttributeValue {

    public static final URI TYPE_STRING = URI.create("http://www.w3.org/2001/XMLSchema#string");
    public static final URI TYPE_INTEGER = URI.create("http://www.w3.org/2001/XMLSchema#integer");
    public static final URI TYPE_BOOLEAN = URI.create("http://www.w3.org/2001/XMLSchema#boolean");

    private final URI dataType;
    private final Object value;

    private AttributeValue(URI dataType, Object value) {
        this.dataType = dataType;
        this.value = value;
    }

    /**
     * @param dataType XML data type of the value
     * @param value value of the Java type mapped to the data type (String, Long, Boolean)
     * @throws XMLDataTypeMappingException if the type is unknown or the value does not fit it
     */
    public static AttributeValue getInstance(URI dataType, Object value) throws XMLDataTypeMappingException {
        Class<?> javaType = javaType(dataType);
        if (!javaType.isInstance(value)) {
            throw new XMLDataTypeMappingException("value " + value + " is not of data type " + dataType);
        }
        return new AttributeValue(dataType, value);
    }

    /** @return the Java type values of the data type have */
    public static Class<?> javaType(URI dataType) throws XMLDataTypeMappingException {
        if (TYPE_STRING.equals(dataType)) {
            return String.class;
        } else if (TYPE_INTEGER.equals(dataType)) {
            return Long.class;
        } else if (TYPE_BOOLEAN.equals(dataType)) {
            return Boolean.class;
        }
        throw new XMLDataTypeMappingException("unsupported data type: " + dataType);
    }

    public URI getDataType() {
        return dataType;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttributeValue && dataType.equals(((AttributeValue) obj).dataType)
                && value.equals(((AttributeValue) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "AV(" + value + ")";
    }
}
