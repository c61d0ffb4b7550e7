package pl.edu.sybeto.yadda.aas.retrievers;

import an.xacml.ExtendedRequest;
import an.xacml.IndeterminateException;
import an.xacml.engine.AttributeRetriever;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Attribute retriever resolving user DB related attributes, i.e. attributes with ID starting with
 * {@link #SUPPORTED_PREFIX}. Retrieval of the values is delegated to the underlying data provider.
 */
public class UserDBAttributeRetriever extends AbstractUserCatalogDataProvider implements AttributeRetriever {

    //--------------------------------------------------
    //
    //      FIELDS
    //
    //--------------------------------------------------

    protected final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Attribute supported by UserDB retriever must have attribute ID starting with specific prefix.
     */
    public final static String SUPPORTED_PREFIX = "pl:edu:icm:yadda:service:userdb:";

    //--------------------------------------------------
    //
    //      METHODS
    //
    //--------------------------------------------------

    /* (non-Javadoc)
     * @see an.xacml.engine.AttributeRetriever#getType()
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * This retriever resolves user DB related attributes, which are marked with ID starting with the prefix specified in {@link #SUPPORTED_PREFIX}.
     * 
     * @param attrId
     * @param dataType
     * @return True if given supports specified attribute.
     */
    @Override
    public boolean isAttributeSupported(URI attrId, URI dataType) {
        // Only the ID prefix decides support; the data type is ignored. A null attrId fails with
        // NullPointerException.
        if (attrId.toString().startsWith(SUPPORTED_PREFIX)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public AttributeValue[] retrieveAttributeValues(EvaluationContext context, URI attrIdURI, URI dataType, String issuer, URI subjCategory) throws IndeterminateException {

        String attributeId = attrIdURI.toString();

        if (!attributeId.startsWith(SUPPORTED_PREFIX)) {
            log.warn("Unsupported attrId: " + attributeId);
            // An unsupported ID gives an empty array, not null or an exception.
            return new AttributeValue[0];
        }

        // Only the suffix is passed on. For example, "pl:edu:icm:yadda:service:userdb:roles"
        // becomes "roles".
        attributeId = attributeId.substring(SUPPORTED_PREFIX.length());

        // The engine request must be an ExtendedRequest; any other type fails with
        // ClassCastException.
        ExtendedRequest req = (ExtendedRequest) context.getRequest();

        // get identifier used in the request
        List<String> fields = AttributeRetrieverHelper.getFieldsFromRequest(req, attrIdURI, false, log, true);
        if (fields.size() == 0) {
            log.error("no field passed to AttributeRetriever!");
            return new AttributeValue[0];
        }

        List<String> auxFields = AttributeRetrieverHelper.getAuxiliaryFieldsFromRequest(req, "security:datatype", log, true);
        // Only the first "security:datatype" auxiliary value is used. Without one, null is passed
        // on.
        String explicitSecurityDataType = auxFields.size() > 0 ? auxFields.get(0) : null;

        return retrieve(context, fields, dataType, attributeId, explicitSecurityDataType);
    }

    @Override
    public AttributeValue[] retrieveAttributeValues(EvaluationContext context, String requestCtxPath, URI dataType, Element request, Map<String, String> additionalNSMappings)
            throws IndeterminateException {

        // XPath-based lookup always yields no values here.
        log.warn("Retrieving attribute values using xpath expressions is unsupported in " + this.getClass().getSimpleName());
        return new AttributeValue[0];
    }

    //--------------------------------------------------
    //
    //      PROTECTED API
    //
    //--------------------------------------------------

    @Override
    protected Logger getLogger() {
        // Hands the base class this instance's logger, which is created for the runtime class.
        return this.log;
    }
}
