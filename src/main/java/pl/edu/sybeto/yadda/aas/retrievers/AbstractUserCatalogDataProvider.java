/*
 * Resolves XACML attribute values from user catalog security objects. retrieve checks and parses
 * the attribute id into tokens, and uses the first token (or an explicit type) to pick the
 * security object type. It loads one top-level object per id from the request-wide cache, or in
 * one batch from the user catalog service. It then walks the remaining tokens as getter names by
 * reflection, filtering by token conditions, and turns the leaf values into AttributeValue objects
 * via the data converter. Both collaborators must be set through the setters before retrieve runs,
 * and subclasses supply the logger.
 */
package pl.edu.sybeto.yadda.aas.retrievers;

import an.xacml.AbstractTokenConditionsAware;
import an.xacml.CachedDataObjectHolder;
import an.xacml.ExtendedRequest;
import an.xacml.IndeterminateException;
import an.xacml.converter.AttributeValueDataConverterException;
import an.xacml.converter.IAttributeValueDataConverter;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xml.XMLDataTypeMappingException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

import pl.edu.sybeto.yadda.aas.usercatalog.service.IUserCatalogService;
import pl.edu.sybeto.yadda.aas.usercatalog.service.LoadSecurityObjectsRequest;
import pl.edu.sybeto.yadda.aas.usercatalog.service.LoadSecurityObjectsResponse;
import pl.edu.sybeto.yadda.aas.usercatalog.service.SecurityObjectType;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.ConditionAwareToken;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.ParserException;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.Token;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.XACMLAttributeIdURIParser;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond.ITokenCondition;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond.TypeCondition;

/**
 * Base class for user catalog-related data providers.
 */
public abstract class AbstractUserCatalogDataProvider extends AbstractTokenConditionsAware {

    /** prefix for cache data holder */
    public static final String REQUEST_CACHE_ENTRY_PREFIX = "data-cache:user-catalog:";


    /**
     * Every log call in this class goes through this method, so each subclass decides which logger
     * receives the errors and warnings.
     */
    @Override
    protected abstract Logger getLogger();

    
    /** user catalog service */
    protected IUserCatalogService userCatalogService;
    /** data converter */
    protected IAttributeValueDataConverter avDataConverter;
    
    
    /**
     * Main retrieve method, the security data type is taken from the first token of the attribute id.
     * 
     * @param ctx evaluation context
     * @param ids identifiers of data to be retrieved
     * @param dataType data type
     * @param attributeId attrid
     * 
     * @return array of values in a form of AttributeValue objects
     * @throws IndeterminateException thrown when resource retrieval failed because of any reason
     */
    protected AttributeValue[] retrieve(EvaluationContext ctx, List<String> ids, URI dataType, String attributeId) throws IndeterminateException {
        // Passing null makes the five-argument overload take the security object type from the
        // value of the first parsed token.
        return retrieve(ctx, ids, dataType, attributeId, null);
    }
    
    
    /**
     * Main retrieve method.
     * 
     * @param ctx evaluation context
     * @param ids identifiers of data to be retrieved
     * @param dataType data type
     * @param attributeId attrid
     * @param explicitSecurityDataType the type of security data to be retrieved e.g. either USER or ROLE
     * 
     * @return array of values in a form of AttributeValue objects
     * @throws IndeterminateException thrown when resource retrieval failed because of any reason
     */
    protected AttributeValue[] retrieve(EvaluationContext ctx, List<String> ids, URI dataType, String attributeId, String explicitSecurityDataType) throws IndeterminateException {
        // The id must contain a colon that is neither its first nor its last character:
        // "user:name" passes, while ":name" and "user:" are rejected here.
        if (!isAttributeValid(attributeId)) {
            throw new IndeterminateException("attribute " + attributeId + " is syntactically invalid!");
        }
        // A parse failure is only logged and yields an empty result rather than an
        // IndeterminateException, unlike a syntactically invalid id.
        Token[] attrIdTokens = null;
        try {
           attrIdTokens = XACMLAttributeIdURIParser.parse(attributeId);
        } catch (ParserException e) {
            getLogger().error("Couldn't extract tokens from attrId: " + attributeId, e);
            return new AttributeValue[] {};
        }
        if (attrIdTokens != null && attrIdTokens.length != 0) {
            // Returns one object per id, in the order of ids; for an id such as "user:roles:name"
            // the type string is "user" unless an explicit type was given.
            Object[] topLevelObjects = getTopLevelObjects(ctx, ids, explicitSecurityDataType != null ? explicitSecurityDataType : attrIdTokens[0].getValue());
            try {
                Collection<AttributeValue> attributeValues = new ArrayList<AttributeValue>();
                // Traversal starts at token index 1 because token 0 named the type; the whole
                // array is the source, so tokens[0]'s conditions filter each top-level object.
                List<Object> objects = getObjects(1, attrIdTokens, topLevelObjects, dataType);
                if (objects != null) {
                    for (Object object : objects) {
                        // A value that cannot be mapped to dataType aborts the whole call with an
                        // IndeterminateException, discarding values already collected.
                        attributeValues.add(AttributeValue.getInstance(dataType, object));
                    }
                }
                return attributeValues.toArray(new AttributeValue[attributeValues.size()]);
            } catch (XMLDataTypeMappingException e) {
                throw new IndeterminateException("Couldn't retrive value(s) for attrId: " + attributeId, e);
            }
        } else {
            getLogger().warn("Couldn't extract tokens from attrId: " + attributeId);
            return new AttributeValue[] {};
        }
    }
    
    /**
     * Works in two passes: cache hits fill their slots directly and misses are marked with the
     * ToBeRetrieved sentinel, then all misses are loaded in one call and filled back in order.
     * Example: ids [a, b, c] with only b cached gives toBeRetrieved [a, c]; loaded [A, C] makes
     * the result [A, cached b, C].
     */
    protected Object[] getTopLevelObjects(EvaluationContext ctx, List<String> ids, String secDataType) throws IndeterminateException {
        //results array of length equal ids
        Object[] result = new Object[ids.size()];
        //ids of data objects to be loaded
        List<String> toBeRetrieved = new ArrayList<String>();
        int idx = 0;
        for (String currentId : ids) {
            CachedDataObjectHolder currentCache = getSingleCachedData(currentId, ctx, secDataType);
            if (currentCache != null) {
                result[idx] = currentCache.getSingleDataObject();
            }
            else {
                toBeRetrieved.add(currentId);
                result[idx] = ToBeRetrieved.getInstance();
            }
            idx++;
        }
        if (toBeRetrieved.isEmpty()) {
            //all data have been already loaded
            return result;
        }
        List<Serializable> loaded = loadData(toBeRetrieved, secDataType);
        // The iterator below pairs loaded objects with sentinel slots by position, so the service
        // must return exactly one result per requested id, in request order.
        if (loaded.size() != toBeRetrieved.size()) {
            throw new IndeterminateException("invalid number of results returned from UserCatalogService for ids " + toBeRetrieved + "; expected: " + toBeRetrieved.size() + ", got: " + loaded.size());
        }
        Iterator<Serializable> it = loaded.iterator();
        for (int i = 0; i < result.length; i++) {
            if (result[i] instanceof ToBeRetrieved) {
                result[i] = it.next();
                // Caching each newly loaded object under its own id lets later lookups in the same
                // request skip the service for that id.
                storeSingleDataInCache(new CachedDataObjectHolder(result[i]), ids.get(i), ctx, secDataType);
            }
        }
        return result;
    }
    
    /**
     * Shared marker for slots still awaiting loading, which keeps a pending slot distinct from any
     * cached value, including a cached null.
     */
    static class ToBeRetrieved {
        
        static ToBeRetrieved instance = new ToBeRetrieved();
        
        public static ToBeRetrieved getInstance() {
            return instance;
        }
    }
    
    /**
     * Method to get the request-wide data cache holder.
     * 
     * @param id id of entry
     * @param context evaluation context
     * @param dataTypeSuffix type of cache data holder entry
     * @return cache cache data holder
     */
    private CachedDataObjectHolder getSingleCachedData(String id, EvaluationContext context, String dataTypeSuffix) {
        // A null result counts as a cache miss, so a null id is still sent to the service, and
        // storing it afterwards is refused with a logged error.
        if(context == null || id == null ) {
            getLogger().error("Cannot get " + dataTypeSuffix + " data from cache! One of type, id, context is null!");
            return null;
        }
        
        // data cache
        if (context.getRequest() instanceof ExtendedRequest) {
            ExtendedRequest request = (ExtendedRequest) context.getRequest();
            // Entries live in a namespace made of the prefix plus the type string exactly as
            // given, e.g. "data-cache:user-catalog:user", keyed by id. "user" and "USER" therefore
            // use separate namespaces, even though loadData treats both alike.
            return request.getRequestCache().<CachedDataObjectHolder>getCachedData(REQUEST_CACHE_ENTRY_PREFIX + dataTypeSuffix, id);
        }
        else {
            getLogger().error("Cannot get data from cache! Request is not an instance of ExtendedRequest.");
            return null;
        }
    }
    
    /**
     * Caching is best effort: every failure here is only logged, and the caller still returns the
     * loaded value.
     */
    private void storeSingleDataInCache(CachedDataObjectHolder data, String id, EvaluationContext context, String dataTypeSuffix) {
        if(context == null) {
            getLogger().error("cannot store data: null evaluation context!");
            return;
        }
        if (id == null) {
            getLogger().error("id cannot be null!");
            return;
        }
        
        // entities cache
        if (context.getRequest() instanceof ExtendedRequest) {
            ExtendedRequest request = (ExtendedRequest) context.getRequest();
            request.getRequestCache().setCachedData(REQUEST_CACHE_ENTRY_PREFIX + dataTypeSuffix, id, data);
        }
        else {
            getLogger().error("Cannot store data in cache! Request is not an instance of ExtendedRequest.");
        }
    }
    
    protected List<Serializable> loadData(List<String> genericIds, String dataType) throws IndeterminateException {
        
        try {
            // valueOf is case-sensitive, so uppercasing lets "user" match USER; an unknown name
            // throws IllegalArgumentException, which the catch below turns into an
            // IndeterminateException.
            SecurityObjectType secObjType = SecurityObjectType.valueOf(dataType.toUpperCase());
            LoadSecurityObjectsRequest request = null;
            // Exactly one user id gets the dedicated single-user request built with a true flag;
            // any other case, including several user ids, uses the batch request.
            if (secObjType == SecurityObjectType.USER && genericIds != null && genericIds.size() == 1) {
                request = LoadSecurityObjectsRequest.loadUserRequest(genericIds.get(0), true);
            }
            else {
                request = new LoadSecurityObjectsRequest(genericIds, secObjType);
            }
            LoadSecurityObjectsResponse response = userCatalogService.loadSecurityObjects(request);
            // A response that is not OK fails the evaluation instead of returning a partial or
            // empty list.
            if (!response.isOK()) {
                throw new IndeterminateException("got error when loading security objects for dataType: " + dataType + " and ids: " + genericIds.toString());
            }
            return response.getResult();
        } catch (IllegalArgumentException e) {
            throw new IndeterminateException("exception occured when loading security objects for dataType: " + dataType + " and ids: " + genericIds.toString(), e);
        }
    }
    
    /**
     * Throws NullPointerException for a null id, since length is called before any null check.
     */
    protected boolean isAttributeValid(String attributeId) {
        if (attributeId.length() > 0) {
            int charIdx = attributeId.indexOf(":");
            if (charIdx > 0 && charIdx < attributeId.length() - 1) {
                //attribute id is syntactically correct
                return true;
            }
        }
        return false;
    }
    
    /**
     * Recursive walker. currentTokenIdx is the index of the next token, whose value names the
     * getter to call, and tokens[currentTokenIdx - 1] holds the conditions that filter
     * sourceObject or its elements. Example with tokens [user, roles, name]: each user passes
     * tokens[0]'s check, getRoles is called at index 1, each role passes tokens[1]'s check, then
     * getName is called at index 2. At index 3 the leaf names are checked against tokens[2] and
     * converted.
     */
    List<Object> getObjects(int currentTokenIdx, Token[] tokens, Object sourceObject, URI dataType) throws IndeterminateException {
        // A null source ends the branch with no values, which is how a getter that returns null
        // prunes its path.
        if (currentTokenIdx > tokens.length || sourceObject == null) {
            return new ArrayList<Object>();
        }
        // Leaf case: no getter remains, so the source itself, or each element or map value, is
        // converted to dataType.
        if (currentTokenIdx == tokens.length) {
            List<Object> resultList = new ArrayList<Object>(1);
            try {
                // For maps, TypeConditions on a condition-aware token act as keys that select
                // values, and any other condition type is rejected. A plain token takes every
                // value in the map.
                if (sourceObject instanceof Map) {
                    Map<Object, Object> currentMap = (Map) sourceObject;
                    Token currentToken = tokens[currentTokenIdx - 1];
                    if (currentToken instanceof ConditionAwareToken) {
                        ConditionAwareToken currentCondAwareToken = (ConditionAwareToken) currentToken;
                        for (ITokenCondition currentCond : currentCondAwareToken.getConditions()) {
                            if (currentCond instanceof TypeCondition) {
                                Object resultCandidate = currentMap.get(((TypeCondition)currentCond).getType());
                                if (resultCandidate != null) {
                                    resultList.add(this.avDataConverter.convertData(resultCandidate, dataType));
                                }
                                else {
                                    getLogger().warn("got null value in map for key: " + ((TypeCondition)currentCond).getType());
                                }
                            }
                            else {
                                throw new IndeterminateException("unsupported condition type for Map! Only TypeCondition holding map key is allowed!");
                            }
                        }
                    }
                    else {
                        for (Object separateSourceObject : currentMap.values()) {
                            Object result = avDataConverter.convertData(separateSourceObject, dataType);
                            resultList.add(result);
                        }
                    }
                }
                else if (sourceObject instanceof Collection) {
                    for (Object separateSourceObject : (Collection<Object>) sourceObject) {
                        if (checkTokenConditions(tokens[currentTokenIdx - 1], separateSourceObject)) {
                            Object result = avDataConverter.convertData(separateSourceObject, dataType);
                            resultList.add(result);
                        }
                    }
                }
                else if (sourceObject instanceof Object[]) {
                    for (Object separateSourceObject : (Object[]) sourceObject) {
                        if (checkTokenConditions(tokens[currentTokenIdx - 1], separateSourceObject)) {
                            Object result = avDataConverter.convertData(separateSourceObject, dataType);
                            resultList.add(result);
                        }
                    }
                }
                else {
                    if (checkTokenConditions(tokens[currentTokenIdx - 1], sourceObject)) {
                        Object result = avDataConverter.convertData(sourceObject, dataType);
                        resultList.add(result);
                    }
                }
            } catch (AttributeValueDataConverterException e) {
                getLogger().error("Exception occured when converting data: " + sourceObject + " for the dataType: " + dataType, e);
            }
            return resultList;
        }
        // Getter name for this step, e.g. "roles" when moving from the user objects to their
        // roles.
        String currentFieldName = tokens[currentTokenIdx].getValue();
        // Same map rules as at the leaf, but each selected value is descended into through
        // appendResults instead of being converted.
        if (sourceObject instanceof Map) {
            Map<Object, Object> currentMap = (Map) sourceObject;
            List<Object> results = new ArrayList<Object>();
            Token currentToken = tokens[currentTokenIdx - 1];
            if (currentToken instanceof ConditionAwareToken) {
                ConditionAwareToken currentCondAwareToken = (ConditionAwareToken) currentToken;
                for (ITokenCondition currentCond : currentCondAwareToken.getConditions()) {
                    if (currentCond instanceof TypeCondition) {
                        Object resultCandidate = currentMap.get(((TypeCondition)currentCond).getType());
                        if (resultCandidate != null) {
                            results.addAll(appendResults(resultCandidate, currentFieldName, currentTokenIdx, tokens, dataType));
                        }
                        else {
                            getLogger().warn("ommiting null value in map for key: " + ((TypeCondition)currentCond).getType());
                        }
                    }
                    else {
                        throw new IndeterminateException("unsupported condition type for Map! Only TypeCondition holding map key is allowed!");
                    }
                }
            }
            else {
                for (Object separateSourceObject : currentMap.values()) {
                    results.addAll(appendResults(separateSourceObject, currentFieldName, currentTokenIdx, tokens, dataType));
                }
            }
            return results;
        }
        else if (sourceObject instanceof Collection) {
            Collection<Object> currentColl = (Collection<Object>) sourceObject;
            List<Object> results = new ArrayList<Object>();
            for (Object currentCollObject : currentColl) {
                // Null elements are skipped with a warning, because appendResults would fail when
                // calling getClass on them.
                if (currentCollObject != null) {
                    if (checkTokenConditions(tokens[currentTokenIdx - 1], currentCollObject)) {
                        results.addAll(appendResults(currentCollObject, currentFieldName, currentTokenIdx, tokens, dataType));
                    }
                }
                else {
                    getLogger().warn("ommitting null object found in collection...");
                }
            }
            return results;
        }
        else if(sourceObject instanceof Object[]) {
            Object[] sourceObjectArray = (Object[]) sourceObject;
            List<Object> results = new ArrayList<Object>();
            for (int k = 0; k < sourceObjectArray.length; k++) {
                if (sourceObjectArray[k] != null) {
                    if (checkTokenConditions(tokens[currentTokenIdx - 1], sourceObjectArray[k])) {
                        results.addAll(appendResults(sourceObjectArray[k], currentFieldName, currentTokenIdx, tokens, dataType));
                    }
                }
                else {
                    getLogger().warn("ommitting null object found in array...");
                }
            }
            return results;
        }
        else {
            // A single object that fails its token's conditions contributes no values.
            if (checkTokenConditions(tokens[currentTokenIdx - 1], sourceObject)) {
                return appendResults(sourceObject, currentFieldName, currentTokenIdx, tokens, dataType);
            }
            else {
                return new ArrayList<Object>();
            }
        }
    }
    
    /**
     * Calls the first public no-argument method whose name equals "get" plus the field name,
     * ignoring case: field "roles" matches getRoles. The order of getMethods is unspecified, so
     * when several names differ only in case, which one is called is not fixed. It then recurses
     * on the returned value with the next token index.
     */
    List<Object> appendResults(Object sourceObject, String currentFieldName, int currentTokenIdx, Token[] tokens, URI dataType) throws IndeterminateException {
        Method[] methods = sourceObject.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equalsIgnoreCase("get" + currentFieldName) && methods[i].getGenericParameterTypes().length == 0) {
                try {
                    return this.getObjects(currentTokenIdx + 1, tokens, methods[i].invoke(sourceObject), dataType);
                } catch (IllegalArgumentException e) {
                    throw new IndeterminateException("Couldn't retrieve "+ currentFieldName + " object!", e);
                } catch (IllegalAccessException e) {
                    throw new IndeterminateException("Couldn't retrieve "+ currentFieldName + " object!", e);
                } catch (InvocationTargetException e) {
                    throw new IndeterminateException("Couldn't retrieve "+ currentFieldName + " object!", e);
                }
            }
        }
        // No matching getter means the path does not exist on this object, which yields no values
        // rather than an error.
        return new ArrayList<Object>();
    }

    /**
     * Injects the service used by loadData for cache misses.
     */
    public void setUserCatalogService(IUserCatalogService userCatalogService) {
        this.userCatalogService = userCatalogService;
    }

    /**
     * Injects the converter applied to every leaf value.
     */
    public void setAvDataConverter(IAttributeValueDataConverter avDataConverter) {
        this.avDataConverter = avDataConverter;
    }
    
}
