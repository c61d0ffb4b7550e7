// Stand-in for an.xacml.converter.IAttributeValueDataConverter (the an.xacml engine, served by no registry): only what this project calls.
package an.xacml.converter;

import java.net.URI;

/**
 * Converts a data object into the Java value of an attribute data type.
 */
public interface IAttributeValueDataConverter {

    Object convertData(Object data, URI dataType) throws AttributeValueDataConverterException;
}
