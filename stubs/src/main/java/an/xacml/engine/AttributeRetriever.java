// Stand-in for an.xacml.engine.AttributeRetriever (the an.xacml engine, served by no registry): only what this project calls.
package an.xacml.engine;

import java.net.URI;
import java.util.Map;

import org.w3c.dom.Element;

import an.xacml.IndeterminateException;
import an.xacml.policy.AttributeValue;

/**
 * Engine SPI: supplies values of attributes the request does not carry.
 */
public interface AttributeRetriever {

    int getType();

    boolean isAttributeSupported(URI attrId, URI dataType);

    AttributeValue[] retrieveAttributeValues(EvaluationContext context, URI attrId, URI dataType, String issuer, URI subjCategory)
            throws IndeterminateException;

    AttributeValue[] retrieveAttributeValues(EvaluationContext context, String requestCtxPath, URI dataType, Element request,
            Map<String, String> additionalNSMappings) throws IndeterminateException;
}
