package pl.edu.sybeto.yadda.aas.assertion.validator.impl;

import an.xacml.ExtendedRequest;
import an.xacml.engine.EvaluationContext;

import java.util.Collection;
import java.util.List;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.common.SignableSAMLObject;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.EncryptedAssertion;
import org.opensaml.lite.saml2.core.EncryptedElementType;
import org.opensaml.lite.security.TrustLevel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.err.holder.IErrorHolder;
import pl.edu.sybeto.yadda.aas.refresher.IExpirationValidator;
import pl.edu.sybeto.yadda.aas.refresher.RefresherException;
import pl.edu.sybeto.yadda.aas.saml.validator.ISAMLObjectValidator;
import pl.edu.sybeto.yadda.aas.saml.validator.SAMLObjectValidationContext;
import pl.edu.sybeto.yadda.aas.saml.validator.SAMLObjectValidationException;
import pl.edu.sybeto.yadda.aas.security.ISecurityFacade;
import pl.edu.sybeto.yadda.aas.security.SecurityFacadeException;
import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.Token;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond.ITokenCondition;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.cond.TypeCondition;
import pl.edu.sybeto.yadda.service2.aas.AAError;

/**
 * Base validator that checks, in order, encryption mode, signature and expiration of one SAML
 * object against the modes the policy enables. Subclasses supply the signing criteria and the way
 * an expired assertion is refreshed. GenericCriteriaSet is a type variable passed through to the
 * security facade, not a concrete class.
 */
public abstract class AbstractSAMLObjectValidator<GenericCriteriaSet> implements ISAMLObjectValidator<GenericCriteriaSet> {

    /**
     * Uses getClass(), so log entries carry the concrete subclass name.
     */
    protected final Logger log = LoggerFactory.getLogger(getClass());

    
    /** default trust level for SAML signatures */
    protected TrustLevel defaultTrustLevel = null;

    /** determines if SAMLObjects' evaluation results should be cached during single request processing */
    protected boolean evaluationCachingEnabled = true;
    
    /** date time provider */
    protected IDateTimeProvider dateTimeProvider;
    
    /** security facade instance for signatures verification and decryption */
    protected ISecurityFacade<GenericCriteriaSet> securityFacade;
    
    /** auxiliary error holder */
    protected IErrorHolder auxErrorHolder;
    
    /** expiration validator used to validate if assertions are not expired */
    protected IExpirationValidator<Assertion> assertionExpirationValidator;
    
    
    /**
     * @return true if encryption, signature and expiration of the SAML object were successfully verified
     * @throws SAMLObjectValidationException if there were errors when performing validation
     * @see ISAMLObjectValidator#validate(SAMLObjectValidationContext)
     */
    @Override
    public boolean validate(SAMLObjectValidationContext context) throws SAMLObjectValidationException {
        
        // The outcome is memoized in the context, including a false one. A second call returns it
        // without re-checking or attempting another refresh.
        if (context.getSuccessfullyValidated() != null) {
            log.debug("SAML object was already validated with the result: "+context.getSuccessfullyValidated());
            return context.getSuccessfullyValidated();
        }
        
        // For an encrypted stored object, signature and expiration are checked on the decrypted
        // copy the caller placed in the context. A null here means it was never decrypted, which
        // is an error rather than a failed validation.
        SAMLObject samlObject = (context.getStoredSAMLObject() instanceof EncryptedElementType) ? context.getDecryptedSAMLObject() : context.getStoredSAMLObject();
        if (samlObject == null) {
            throw new SAMLObjectValidationException("No decrypted SAML object provided for validation!");
        }
        
        boolean verificationResult = false;
        
        // Short-circuits in this order, so a failed encryption or signature check never triggers a
        // refresh. Expiration comes last because it may replace the stored object in the context.
        if (verifyMainEncryption(context)) {
            if (verifyMainSignature(samlObject, context)) {
                if (verifyMainExpiration(samlObject, context, true)) {
                    // other checks could go here if necessary
                    verificationResult = true;
                }
            }
        }
        
        // Stored even when false so that line 65 sees it on the next call.
        context.setSuccessfullyValidated(verificationResult);
        
        return verificationResult;
    }

    
    // ------------------
    // ENCRYPTION METHODS
    // ------------------

    /**
     * Verifies mode defined in policy for encryption (only modes 'encrypted' is supported)
     * @param context
     * @return true if encryption verification was successful (encryption mode is verified)
     */
    protected boolean verifyMainEncryption(SAMLObjectValidationContext context) {
        
        // Checked against the stored object, not the decrypted one, because the decrypted copy is
        // never an EncryptedElementType.
        if (context.isModeEnabled("encrypted")) {
            return context.getStoredSAMLObject() instanceof EncryptedElementType;
        } else {
            return true;
        }
    }
    
    // ------------------
    // SIGNATURE METHODS
    // ------------------
    
    /**
     * Verifies mode defined in policy for signature (only modes 'signed' is supported)
     * @param context
     * @return true if signature verification was successful (signature mode is verified)
     * @throws SAMLObjectValidationException if there were errors during cryptographic validation
     */
    protected boolean verifyMainSignature(SAMLObject currentSAMLObject, SAMLObjectValidationContext context) throws SAMLObjectValidationException {
        
        // When 'signed' is not enabled, any object passes, signable or not.
        if (context.isModeEnabled("signed")) {
            
            if (currentSAMLObject instanceof SignableSAMLObject) {
                
                // The cache key is the context's stored object plus the mode token, so the cache
                // serves only that object (or its decrypted form), never a refreshed one.
                boolean cacheable = currentSAMLObject == context.getStoredSAMLObject() || currentSAMLObject == context.getDecryptedSAMLObject();
                Boolean cachedResult = cacheable ? getEvaluationResult(context, context.getTokenMode("signed")) : null;
                
                if (cachedResult != null) {
                    log.debug("got signature evaluation result from cache: "+cachedResult);
                    return cachedResult;
                }
                
                boolean result = verifySignature((SignableSAMLObject)currentSAMLObject, context);
                if (cacheable) {
                    cacheEvaluationResult(context, context.getTokenMode("signed"), result);
                }
                                
                return result;
                
            } else {
                log.warn("SAMLObject: "+currentSAMLObject+" should be signed, but it is not SignableSAMLObject instance!");
                return false;
            }
        } else {
            return true;
        }
    }
    
    
    /**
     * Verifies current signable SAML object's signature.
     */
    protected boolean verifySignature(SignableSAMLObject currentSignableSAMLObject, SAMLObjectValidationContext context) throws SAMLObjectValidationException {
        
        // Both the flag and an actual signature are required. An unsigned object fails with false,
        // not an exception.
        if (currentSignableSAMLObject.isSigned() && currentSignableSAMLObject.getSignature() != null) {
        
            try {
                // Facade failures become false, but a SAMLObjectValidationException from
                // provideSigningCriteria propagates to the caller.
                return securityFacade.verifySignature(currentSignableSAMLObject.getSignature(), provideSigningCriteria(context));
            } catch (SecurityFacadeException e) {
                log.error("Unable to successfully verify signature for SAMLObject "+currentSignableSAMLObject, e);
                return false;
            }
        } else {
            log.warn("SAMLObject "+currentSignableSAMLObject+" wasn't signed!");
            return false;
        }
    }

    /**
     * Provides criteria set for signature verification.
     */
    protected abstract GenericCriteriaSet provideSigningCriteria(SAMLObjectValidationContext context) throws SAMLObjectValidationException;
    
    // ---------------------
    // EXPIRATION METHODS
    // ---------------------
    
    /**
     * Verifies mode defined in policy for expiration (only modes 'assertion-expirable' and 
     * 'assertion-refreshable' are supported)
     * @param context
     * @return true if expiration verification was successful (expiration mode -if needed assertion is updated- is verified)
     * @throws SAMLObjectValidationException if there were errors during verification of expiration
     */
    protected boolean verifyMainExpiration(SAMLObject currentSAMLObject, SAMLObjectValidationContext context, boolean allowRefreshing) 
        throws SAMLObjectValidationException {
        
        // skip if neither assertion-expirable nor assertion-refreshable allowed
        if (!context.isModeEnabled("assertion-expirable") && 
                !context.isModeEnabled("assertion-refreshable")) {
            // With neither expiration mode enabled, even non-assertions pass.
            return true;
        }
        
        if (currentSAMLObject instanceof Assertion) {
        
            // When both modes are enabled, the 'assertion-refreshable' token is the key. The write
            // below must use the same choice or lookups would miss.
            Boolean cachedResult = getEvaluationResult(context, (context.isModeEnabled("assertion-refreshable"))?
                    context.getTokenMode("assertion-refreshable") : context.getTokenMode("assertion-expirable"));
            
            if (cachedResult != null) {
                log.debug("got assertion exp/refr evaluation result from cache: "+cachedResult);
                return cachedResult;
            }
            
            // This call may refresh and call setStoredSAMLObject. The write below then keys the
            // result on the refreshed object, not the one looked up.
            boolean result = verifyExpiration((Assertion) currentSAMLObject, context, allowRefreshing);
            
            cacheEvaluationResult(context, (context.isModeEnabled("assertion-refreshable"))?
                    context.getTokenMode("assertion-refreshable") : context.getTokenMode("assertion-expirable"), 
                    result);
            
            return result;
            
        } else {
            log.warn("Cannot verify object's expiration: "+currentSAMLObject+". "+
                    "Not an assertion instance!");
            return false;
        }
    }
    
    /**
     * Verifies current assertion's expiration and if needed refreshes it.
     */
    protected boolean verifyExpiration(Assertion currentAssertion, SAMLObjectValidationContext context, boolean allowRefreshing) 
        throws SAMLObjectValidationException {
        
        // Every enum constant not listed below reaches the default branch and throws.
        IExpirationValidator.ExpirationStatus status = assertionExpirationValidator.validate(currentAssertion);
        
        switch (status)
        {
            // Not-yet-valid and indeterminate fail without adding anything to the error holder.
            case notYetValid:{
                log.warn("expiration status of assertion: "+currentAssertion.getID()+" is "+status);
                return false;
            }
            case indeterminate:{
                log.warn("expiration status of assertion: "+currentAssertion.getID()+" is "+status);
                return false;
            }
            
            case valid:{
                log.debug("expiration status of assertion: "+currentAssertion.getID()+" is "+status);
                return true;
            }
            
            case permanently_expired:{
                // A permanently expired assertion is never refreshed. Its ID is carried in the
                // error so the message can name it.
                AAError warn = new AAError("WARN_ASSERTION_PERM_EXPIRED");
                warn.setData(currentAssertion.getID()); // used for replacing in dyn error msg
                log.debug("storing permanently expired assertion id "+currentAssertion.getID()+" in error holder");
                auxErrorHolder.addError(warn);
                return false;
            }
            
            case expired_refreshable:{
                // Only the outer call records the outdated warning. The nested re-check of a
                // refreshed assertion passes false, so no duplicate is added.
                if (allowRefreshing) {
                    AAError warn = new AAError("WARN_ASSERTION_OUTDATED");
                    warn.setData(currentAssertion.getID()); // used for replacing in dyn error msg
                    log.debug("storing outdated assertion id "+currentAssertion.getID()+" in error holder");
                    auxErrorHolder.addError(warn);
                }
                
                // With only 'assertion-expirable' enabled, an expired but refreshable assertion
                // still fails.
                if (allowRefreshing && context.isModeEnabled("assertion-refreshable")) {
                    
                    log.debug("refreshing assertion: "+currentAssertion.getID());
                    
                    try {
                        
                        // Asks for an encrypted replacement exactly when the stored object is an
                        // EncryptedAssertion.
                        SAMLObject refreshedSAMLObject = refreshAssertion(currentAssertion, (context.getStoredSAMLObject() instanceof EncryptedAssertion) ? true : false);
                        if (refreshedSAMLObject instanceof EncryptedAssertion) {
                            
                            // decrypt the newly refreshed assertion
                            Assertion refreshedDecrAssertion = (Assertion)securityFacade.decrypt((EncryptedAssertion)refreshedSAMLObject);
                            
                            // Treated as a failed validation, not an exception.
                            if (refreshedDecrAssertion != null) {
                                
                                // expiration check - NO REFRESHING!
                                boolean refreshedAssertionExpirationValid = verifyExpiration(refreshedDecrAssertion, context, false);
                                
                                if (refreshedAssertionExpirationValid) {
                                    
                                    // signature check
                                    boolean refreshedAssertionSignatureValid = verifyMainSignature(refreshedDecrAssertion, context);
                                    if (refreshedAssertionSignatureValid) {
                                        
                                        // update in evaluation context and save newly refreshed assertion to context
                                        if (context.getStoredSAMLObject() instanceof EncryptedAssertion) {
                                            // Must run before setStoredSAMLObject. The old stored
                                            // object is the identity used to find the entry in the
                                            // request list.
                                            updateInEvaluationContext(context.getStoredSAMLObject(), refreshedSAMLObject, context.getEvaluationContext());
                                            // Keeps both the encrypted form and its decrypted
                                            // assertion, matching what line 70 expects on an
                                            // encrypted stored object.
                                            context.setStoredSAMLObject((EncryptedAssertion)refreshedSAMLObject, refreshedDecrAssertion);
                                        } else {
                                            // The stored object was a plain assertion, so the
                                            // decrypted form replaces it and the encrypted one is
                                            // not kept.
                                            updateInEvaluationContext(context.getStoredSAMLObject(), refreshedDecrAssertion, context.getEvaluationContext());
                                            context.setStoredSAMLObject(refreshedDecrAssertion);
                                        }
                                        return true;
                                        
                                    } else {
                                        log.warn("Newly refreshed assertion's signature is invalid!");
                                        return false;
                                    }
                                    
                                } else {
                                    log.warn("Newly refreshed assertion is still expired!");
                                    return false;
                                }    
                            } else {
                                log.warn("got null assertion after decryption!");
                                return false;
                            }
                            
                        } else if (refreshedSAMLObject instanceof Assertion) {
                            // below conversion to Assertion is safe operation
                            
                            // expiration check - NO REFRESHING!
                            boolean refreshedAssertionExpirationValid = verifyExpiration((Assertion)refreshedSAMLObject, context, false);
                            
                            if (refreshedAssertionExpirationValid) {
                                
                                // signature check
                                boolean refreshedAssertionSignatureValid = verifyMainSignature(refreshedSAMLObject, context);
                                if (refreshedAssertionSignatureValid) {
                                    
                                    // update in evaluation context and save newly refreshed assertion to context
                                    if (context.getStoredSAMLObject() instanceof EncryptedAssertion) {
                                        // The refreshed plain assertion is still accepted and
                                        // stored in place of the encrypted one.
                                        log.warn("Expired SAMLObject was an instance of EncryptedAssertion, but after refreshing got unencrypted Assertion object!");
                                        updateInEvaluationContext(context.getStoredSAMLObject(), refreshedSAMLObject, context.getEvaluationContext());
                                        context.setStoredSAMLObject((Assertion)refreshedSAMLObject);
                                    } else {
                                        updateInEvaluationContext(context.getStoredSAMLObject(), (Assertion)refreshedSAMLObject, context.getEvaluationContext());
                                        context.setStoredSAMLObject((Assertion)refreshedSAMLObject);
                                    }
                                    return true;
                                    
                                } else {
                                    log.warn("Newly refreshed assertion's signature is invalid!");
                                    return false;
                                }
                                
                            } else {
                                log.warn("Newly refreshed assertion is still expired!");
                                return false;
                            }
                            
                        } else {
                            // Null and any other type both fail validation rather than throw.
                            if (refreshedSAMLObject == null) {
                                log.warn("got null refreshedSAMLObject!");
                            } else {
                                log.error("got usnupported refreshedSAMLObject instance: "+refreshedSAMLObject.getClass().getName());
                            }
                            return false;
                        }
                        
                    } catch (RefresherException e) {
                        log.error("Exception occured when refreshing assertion "+currentAssertion.getID(), e);
                        return false;
                    } catch (SecurityFacadeException e) {
                        log.error("Couldn't decrypt refreshed EncryptedAssertion!", e);
                        return false;
                    }
                    
                } else {
                   
                    // various situations:
                    //  * assertion was not specified in policy to be refreshed
                    //  * decided not to refresh the assertion, because we got it right from the refresher
                    //    (this implies, that allowRefreshing == false)

                    return false;
                }
            }
            
            default: {
                // Reached only by a status not handled above. It is an error, not a failed
                // validation.
                throw new SAMLObjectValidationException("unsupported expiration status of assertion: "+currentAssertion.getID()+" - "+status);
            }
        }
    }
    
    /**
     * Refreshes current assertion with specific implementation of refreshing (based on the assertion type).
     */
    protected abstract SAMLObject refreshAssertion(Assertion assertion, boolean encrypted) throws RefresherException;
    
    // ---------------------
    // OTHER UTILITY METHODS
    // ---------------------
    
    /**
     * Updates samlObject in EvaluationContext.
     * 
     * @param oldSamlObject - samlObject to be replaced with the updated one
     * @param newSamlObject - samlObject to replace the old one 
     * @param evalCtx - evaluation context to update
     */
    protected void updateInEvaluationContext(SAMLObject oldSamlObject, SAMLObject newSamlObject, EvaluationContext evalCtx) {
        
        // All failures here are only logged. The caller still returns true after a refresh even if
        // the request was not updated.
        if (oldSamlObject != null && newSamlObject != null) {
            
            // check if we can manipulate assertions in context and there is something to be replaced
            if (evalCtx.getRequest() instanceof ExtendedRequest) {
                
                // Replaces the element inside the list returned by getSAMLObjects, so later policy
                // evaluation of this request sees the new object.
                List<SAMLObject> requestSamlObjects = ((ExtendedRequest)evalCtx.getRequest()).getSAMLObjects();
                
                if (requestSamlObjects != null && requestSamlObjects.size() != 0) {
                    
                    for (int i = 0; i < requestSamlObjects.size(); i++) {
                        
                        // Reference identity, not equals(). Only the first matching position is
                        // replaced.
                        if (oldSamlObject == requestSamlObjects.get(i)) {
                            requestSamlObjects.set(i, newSamlObject);
                            log.debug("samlObject succesfully updated in EvaluationContext");
                            return;
                        }
                    }
                    
                    log.error("Couldn't find assertion to be repaced in EvaluationContext!");
                    
                } else {
                    log.error("No objects to be replaced in EvaluationContext!");
                }
                
            } else {
                log.error("Cannot replace assertion, Request is not an instance of ExtendedRequest!");
            }
            
        } else {
            log.error("Neither old SAMLObject nor new SAMLObject can be null when storing in EvaluationContext");
        }
    }

    /**
     * @return evaluation result for a SAMLObject (null if nothing found)
     */
    protected Boolean getEvaluationResult(SAMLObjectValidationContext context, Token mode) {
        
        // Null means "no cached result", whether caching is off, the request is not an
        // ExtendedRequest, or nothing was stored. Callers then evaluate again.
        if (isEvaluationCachingEnabled()) {
            
            if (context.getEvaluationContext().getRequest() instanceof ExtendedRequest) {
                // The cache belongs to the request, so results live only for the processing of
                // that single request.
                return ((ExtendedRequest)context.getEvaluationContext().getRequest()).getEvaluationCache().
                    getEvaluationResult(context.getStoredSAMLObject(), mode);
            } else {
                log.warn("cannot get evaluation result: request is not an instance of ExtendedRequest");
            }
            
            return null;
            
        } else {
            log.debug("SAMLObject evaluation caching is disabled");
            return null;
        }
    }
    
    /**
     * Stores SAMLObject evaluation result for possible future usage (during single request).
     * 
     * @param context
     * @param mode
     * @param result
     */
    protected void cacheEvaluationResult(SAMLObjectValidationContext context, Token mode, boolean result) {
        
        if (isEvaluationCachingEnabled()) {
            
            // Without an ExtendedRequest the result is dropped and only a warning is logged.
            if (context.getEvaluationContext().getRequest() instanceof ExtendedRequest) {
                ((ExtendedRequest)context.getEvaluationContext().getRequest()).getEvaluationCache().
                    setEvaluationResult(context.getStoredSAMLObject(), mode, result);
            } else {
                log.warn("cannot cache evaluation result: request is not an instance of ExtendedRequest");
            }
            
        } else {
            log.debug("SAMLObject evaluation caching is disabled");
        }
    }
    
    /**
     * Determines trust level based on signature condition from context.
     * 
     * @param context
     * @return trust level (or default trust level if no trust level condition was declared in policy)
     * @throws SAMLObjectValidationException
     */
    protected TrustLevel getTrustLevel(SAMLObjectValidationContext context) throws SAMLObjectValidationException {
        
        if (context != null) {
            
            // Get trust level from conditions in policy
            Collection<ITokenCondition> conditions = context.getProperties("signed");
            
            // Only the first condition of 'signed' is read. Any further ones are ignored.
            if (conditions != null && conditions.size() > 0 ) {
                ITokenCondition cond = conditions.iterator().next();
                if (cond instanceof TypeCondition) {
                    try {
                        // The type string must match a TrustLevel name exactly. Any exception from
                        // valueOf, such as an unknown name, is wrapped.
                        return TrustLevel.valueOf(((TypeCondition)cond).getType());
                    } catch (Exception e) {
                        throw new SAMLObjectValidationException("invalid condition in 'signed' element defined in policy, cannot determine proper trust level!", e);
                    }
                } else {
                    // A condition of another kind is a policy error, not a fall-back to the
                    // default.
                    throw new SAMLObjectValidationException("invalid condition in 'signed' element defined in policy, cannot determine proper trust level!");
                }
            } else {
                // No condition declared, so the default applies. It may be null, since that is the
                // field's initial value.
                return defaultTrustLevel;
            }
        }
        // A null context also yields the default trust level.
        return defaultTrustLevel;
    }
    
    // ----------------------------------------
    // GETTERS AND SETTERS FOR THIS VALIDATOR
    // ----------------------------------------
    
    public boolean isEvaluationCachingEnabled() {
        return evaluationCachingEnabled;
    }

    public void setEvaluationCachingEnabled(boolean evaluationCachingEnabled) {
        this.evaluationCachingEnabled = evaluationCachingEnabled;
    }
    
    @Override
    public TrustLevel getDefaultTrustLevel() {
        return defaultTrustLevel;
    }

    public void setDefaultTrustLevel(TrustLevel defaultTrustLevel) {
        this.defaultTrustLevel = defaultTrustLevel;
    }
    
    // -------------------------------
    // OTHER GETTERS AND SETTERS
    // -------------------------------
    
    public void setDateTimeProvider(IDateTimeProvider dateTimeProvider) {
        this.dateTimeProvider = dateTimeProvider;
    }
    
    public void setSecurityFacade(ISecurityFacade<GenericCriteriaSet> securityFacade) {
        this.securityFacade = securityFacade;
    }

    public void setAuxErrorHolder(IErrorHolder auxErrorHolder) {
        this.auxErrorHolder = auxErrorHolder;
    }

    public void setAssertionExpirationValidator(
            IExpirationValidator<Assertion> assertionExpirationValidator) {
        this.assertionExpirationValidator = assertionExpirationValidator;
    }

}
