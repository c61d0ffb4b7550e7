/*
 * Checks a single SAML assertion submitted for refreshing and, if allowed, returns a refreshed
 * copy from the injected refresher. maintain accepts exactly one source object and rejects
 * anything other than a plain Assertion. A signed assertion must verify against this service's
 * internal signing key, and an unsigned one is accepted only when handleUnsignedAssertions is set.
 * handleRefreshing then asks the expiration validator for a status and either refreshes, refreshes
 * preemptively once a computed time point has passed, or fails. revalidateAssertion requires the
 * result to validate as valid, and every collaborator must be set through its setter before
 * maintain is called.
 */
package pl.edu.sybeto.yadda.aas.oblig.analyzer.module.impl;

import org.joda.time.DateTime;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.EncryptedAssertion;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.criteria.PublicKeyCriteria;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.keystore.IInternalKeyStore;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.AnalyzerResultObject;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.InternalObligationAnalyzerException;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.IInternalObligationAnalyzerModule;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.ObligationAnalyzerModuleRequest;
import pl.edu.sybeto.yadda.aas.refresher.IExpirationValidator;
import pl.edu.sybeto.yadda.aas.refresher.IRefresher;
import pl.edu.sybeto.yadda.aas.refresher.RefresherException;
import pl.edu.sybeto.yadda.aas.security.ISecurityFacade;
import pl.edu.sybeto.yadda.aas.security.SecurityFacadeException;
import pl.edu.sybeto.yadda.aas.time.IDateTimeEvaluator;
import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;
import pl.edu.sybeto.yadda.service2.aas.AAError;

/**
 * Implements refreshing of assertions
 *
 */
public class AssertionRefresherObligationAnalyzerModule implements
		IInternalObligationAnalyzerModule {

	/**
	 * Logger is resolved via getClass(), so subclasses log under their own class name.
	 */
	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	private ISecurityFacade<CriteriaSet> securityFacade;
	private IInternalKeyStore<Credential> internalKeyStore;
	private IRefresher<Assertion> refresher;
	
	protected IExpirationValidator<Assertion> assertionExpirationValidator;
	/**
	 * Gives, for a still-valid assertion, the moment after which preemptive refresh is permitted;
	 * it is compared with the time from dateTimeProvider.
	 */
	protected IDateTimeEvaluator preemptiveRefreshTimePointEvaluator;
	protected IDateTimeProvider dateTimeProvider;
	
	/**
	 * When false, an assertion the validator reports as valid is never refreshed and maintain
	 * fails instead.
	 */
	protected boolean allowPreemptiveRefresh = true;
	
	/*
	 * When set, assertions without a signature are refreshed as well.
	 */
	private boolean handleUnsignedAssertions = false;

	@Override
	public boolean performAtPostprocessing() {
		return false;
	}

	@Override
	public AnalyzerResultObject maintain(ObligationAnalyzerModuleRequest request)
			throws InternalObligationAnalyzerException {

		// Null and empty source lists both fail, and a list with more than one object fails next,
		// so exactly one object reaches the type checks below.
		if ((request.getSourceSAMLObjects() == null) || request.getSourceSAMLObjects().size() == 0) {
			throw new InternalObligationAnalyzerException(
					"No assertion provided for refreshing!");
		}
		if (request.getSourceSAMLObjects().size() > 1) {
			throw new InternalObligationAnalyzerException("expected 1 assertion, got: "
					+ request.getSourceSAMLObjects().size());
		}
		
		SAMLObject samlObject = request.getSourceSAMLObjects().get(0);
		// EncryptedAssertion is tested before Assertion; an object that is neither falls to the
		// final else and fails with its class name.
		if (samlObject instanceof EncryptedAssertion) {
			throw new InternalObligationAnalyzerException("refreshing of EncryptedAssertion objects is not supported yet!");
		} else if (samlObject instanceof Assertion) {
			Assertion assertion = (Assertion) samlObject;
			if (assertion.isSigned()) {
				try {
					/*
					 * Check if specified assertion is signed by AAS service
					 */
					CriteriaSet trustBasisCriteria = new CriteriaSet(new PublicKeyCriteria(internalKeyStore.getInternalSigningCredential().getPublicKey()));
					// The trust basis is only the public key of the internal signing credential,
					// so an assertion signed by any other key, or altered after signing, yields
					// false and is rejected before refreshing.
					if (!securityFacade.verifySignature(assertion.getSignature(), trustBasisCriteria)) {
						throw new InternalObligationAnalyzerException("Assertion " + assertion.getID() + " wasn't signed by this AAS instance or it's content was modified!");
					}
				} catch (SecurityFacadeException e) {
					// Failures inside the facade are wrapped with their cause rather than treated
					// as a failed check.
					throw new InternalObligationAnalyzerException("Exception occured when checking assertion's signature!", e);
				}
				return new AnalyzerResultObject(handleRefreshing(assertion));
			} else {
				// Unsigned assertions skip signature checking entirely and are refreshed only when
				// handleUnsignedAssertions was set to true; the default is false.
				if (handleUnsignedAssertions) {
					return new AnalyzerResultObject(handleRefreshing(assertion));
				} else {
					throw new InternalObligationAnalyzerException("Unsigned assertion cannot be refreshed!");
				}
			}
		} else {
			throw new InternalObligationAnalyzerException("unsupported saml object instance: "
					+ samlObject.getClass().getName());
		}
	}

	protected Assertion handleRefreshing(Assertion toBeRefreshed) throws InternalObligationAnalyzerException {
		
		Assertion refreshedAssertion;
		
		if (toBeRefreshed != null) {
			
			// Refusal happens before the validator is consulted: an assertion without Conditions
			// or without NotOnOrAfter has no expiry for the statuses below to rest on.
			if ((toBeRefreshed.getConditions() == null) ||
				(toBeRefreshed.getConditions().getNotOnOrAfter() == null))  {
				throw new InternalObligationAnalyzerException("Cannot determine assertion's " + toBeRefreshed.getID() + " expiration time!");
			}
			
			IExpirationValidator.ExpirationStatus status = assertionExpirationValidator.validate(toBeRefreshed);
			switch (status) {
				
				/**
				 * When the assertion is valid, then perform preemptive refresh check
				 * (if it is allowed).
				 */
				case valid:
					if (allowPreemptiveRefresh) {
						log.info("Assertion is valid, trying preemptive refresh...");
						DateTime preemptiveRefreshTimePoint = preemptiveRefreshTimePointEvaluator.evaluate(toBeRefreshed);
						// isAfter is strict: if the evaluator returns 10:00, a current time of
						// 10:05 refreshes, while 09:55 or exactly 10:00 ends in the exception
						// below.
						if (dateTimeProvider.getCurrentDateTime().isAfter(preemptiveRefreshTimePoint)) {
							try {
								refreshedAssertion = refresher.refresh(toBeRefreshed);
								if (refreshedAssertion == null) {
									throw new InternalObligationAnalyzerException("Got null assertion from refresher module! Source assertion id: " + toBeRefreshed.getID());
								}
								// Even a preemptively refreshed assertion must pass
								// revalidateAssertion before it is returned.
								return revalidateAssertion(refreshedAssertion);
								
							} catch (RefresherException e) {
								throw new InternalObligationAnalyzerException("Couldn't refresh assertion: " + toBeRefreshed.getID() + ", exception occured in refresher module! ", e);
							}
						} else {
							throw new InternalObligationAnalyzerException("preemptive refresh is not allowed before: " + preemptiveRefreshTimePoint);
						}
					} else {
						throw new InternalObligationAnalyzerException("preemptive refresh is not allowed!");
					}
					
					
				/**
				 * For expired refreshable assertion refresh it (if possible)
				 */
				case expired_refreshable:
					// Refresher failures become analyzer exceptions carrying the source ID; the
					// null check after the try covers a refresher that returns nothing.
					try {
						/*
						 * Refresh assertion
						 */
						refreshedAssertion = refresher.refresh(toBeRefreshed);
					} catch (RefresherException e) {
						throw new InternalObligationAnalyzerException("Couldn't refresh assertion: " + toBeRefreshed.getID() + ", exception occured in refresher module! ", e);
					}
					
					if (refreshedAssertion == null) {
						throw new InternalObligationAnalyzerException("Got null assertion from refresher module! Source assertion id: " + toBeRefreshed.getID());
					}
					return revalidateAssertion(refreshedAssertion);

				/**
				 * For permanently expired assertions or indeterminate status throw exceptions, as they cannot be refreshed
				 */
				case permanently_expired:
					// Unlike the other failures here, this one carries an AAError code with the
					// assertion ID as its data, and it is also logged as a warning.
					AAError error = new AAError("WARN_ASSERTION_PERM_EXPIRED");
					error.setData(toBeRefreshed.getID());
					log.warn("unable to refresh assertion: " + toBeRefreshed.getID() + " due to permanent expiration");
					throw new InternalObligationAnalyzerException(error);
				
				case indeterminate:
					throw new InternalObligationAnalyzerException("unable to determine assertion: " + toBeRefreshed.getID() + " valid expiration status!");
					
				default:
					throw new InternalObligationAnalyzerException("unsupported expiration status of assertion: " + toBeRefreshed.getID() + " - " + status);
			}
		} else {
			throw new InternalObligationAnalyzerException("Cannot refresh: assertion is null");
		}
	}
	
	protected Assertion revalidateAssertion(Assertion source) throws InternalObligationAnalyzerException {
		// The refreshed assertion goes through the same validator as the source; only valid
		// passes, so expired_refreshable, permanently_expired or indeterminate here all throw.
		IExpirationValidator.ExpirationStatus status = assertionExpirationValidator.validate(source);
		if (status == IExpirationValidator.ExpirationStatus.valid) {
			return source;
		} else {
			throw new InternalObligationAnalyzerException("Refreshed assertion " + source.getID() + " is still invalid! "
					+ "Got status AssertionDateTimeStatus: " + status);
		}		
	}
	
	public void setSecurityFacade(ISecurityFacade<CriteriaSet> securityFacade) {
		this.securityFacade = securityFacade;
	}
	

	public void setInternalKeyStore(IInternalKeyStore<Credential> internalKeyStore) {
		this.internalKeyStore = internalKeyStore;
	}

	public void setRefresher(IRefresher<Assertion> refresher) {
		this.refresher = refresher;
	}
	
	public IRefresher<Assertion> getRefresher() {
		return refresher;
	}

	public void setHandleUnsignedAssertions(boolean handleUnsignedAssertions) {
		this.handleUnsignedAssertions = handleUnsignedAssertions;
	}


	public IExpirationValidator<Assertion> getAssertionExpirationValidator() {
		return assertionExpirationValidator;
	}

	public void setAssertionExpirationValidator(
			IExpirationValidator<Assertion> assertionExpirationValidator) {
		this.assertionExpirationValidator = assertionExpirationValidator;
	}


	/**
	 * Sets whether preemptive assertion refreshing is allowed
	 * 
	 * @param allowPreemptiveRefresh
	 */
	public void setAllowPreemptiveRefresh(boolean allowPreemptiveRefresh) {
		this.allowPreemptiveRefresh = allowPreemptiveRefresh;
	}

	public void setPreemptiveRefreshTimePointEvaluator(
			IDateTimeEvaluator preemptiveRefreshTimePointEvaluator) {
		this.preemptiveRefreshTimePointEvaluator = preemptiveRefreshTimePointEvaluator;
	}

	public void setDateTimeProvider(IDateTimeProvider dateTimeProvider) {
		this.dateTimeProvider = dateTimeProvider;
	}
}
