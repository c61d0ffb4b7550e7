/*
 * Exercises the validator's mode handling through a subclass whose signing criteria are empty and
 * whose refresh step hands off to an attribute-statement refresher on the fixed clock. Errors the
 * validator reports through the aux holder collect in a list, and a stub security facade counts
 * signature checks and accepts every signature. context() adds the stored assertion to the shared
 * request and turns mode names into tokens, so tests can inspect both the context and the request
 * afterwards. JUnit makes a new instance per test, so the list, counter and request start empty
 * each time.
 */
package pl.edu.sybeto.yadda.aas.assertion.validator.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.edu.sybeto.yadda.aas.AasTestSupport.CLOCK;
import static pl.edu.sybeto.yadda.aas.AasTestSupport.assertion;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.EncryptedAssertion;
import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.xml.signature.Signature;

import an.xacml.ExtendedRequest;
import an.xacml.engine.EvaluationContext;
import pl.edu.sybeto.yadda.aas.refresher.IExpirationValidator.ExpirationStatus;
import pl.edu.sybeto.yadda.aas.refresher.RefresherException;
import pl.edu.sybeto.yadda.aas.refresher.impl.AttributeStatementBasedAssertionRefresher;
import pl.edu.sybeto.yadda.aas.saml.validator.SAMLObjectValidationContext;
import pl.edu.sybeto.yadda.aas.security.ISecurityFacade;
import pl.edu.sybeto.yadda.aas.xacml.policy.parser.Token;
import pl.edu.sybeto.yadda.service2.aas.AAError;

public class AbstractSAMLObjectValidatorTest {

    private final AttributeStatementBasedAssertionRefresher refresher = new AttributeStatementBasedAssertionRefresher();
    private final List<AAError> errors = new ArrayList<AAError>();
    private int signatureChecks;
    /**
     * Only the two abstract hooks are filled in; the encrypted flag is ignored, and the refresher
     * yields a new assertion rather than changing the given one.
     */
    private final AbstractSAMLObjectValidator<CriteriaSet> validator = new AbstractSAMLObjectValidator<CriteriaSet>() {
        @Override
        protected CriteriaSet provideSigningCriteria(SAMLObjectValidationContext context) {
            return new CriteriaSet();
        }

        @Override
        protected SAMLObject refreshAssertion(Assertion assertion, boolean encrypted) throws RefresherException {
            return refresher.refresh(assertion);
        }
    };
    private final ExtendedRequest request = new ExtendedRequest();
    {
        refresher.setDateTimeProvider(CLOCK);
        validator.setAssertionExpirationValidator(refresher);
        validator.setAuxErrorHolder(errors::add);
        validator.setSecurityFacade(new ISecurityFacade<CriteriaSet>() {
            @Override
            public boolean verifySignature(Signature signature, CriteriaSet criteria) {
                // Counted so a test can tell whether the signature result is reused rather than
                // checked again.
                signatureChecks++;
                return true;
            }

            @Override
            public SAMLObject decrypt(EncryptedAssertion encryptedAssertion) {
                // The tests give no encrypted assertions, so a decrypt call would fail the test.
                throw new UnsupportedOperationException();
            }
        });
    }

    private SAMLObjectValidationContext context(Assertion stored, String... modes) {
        // Putting the stored assertion into the request lets tests check whether the validator
        // replaces it there after a refresh.
        request.getSAMLObjects().add(stored);
        Token[] tokens = new Token[modes.length];
        for (int i = 0; i < modes.length; i++) {
            tokens[i] = new Token(modes[i]);
        }
        SAMLObjectValidationContext ctx = new SAMLObjectValidationContext(new EvaluationContext(request), tokens);
        ctx.setStoredSAMLObject(stored);
        return ctx;
    }

    @Test
    public void acceptsRefreshedAssertionAndRecordsWarning() throws Exception {
        // Window -150..-90 minutes with count 3 is expired but refreshable; validate must succeed,
        // record one outdated warning carrying the id, and put a new, valid assertion in the
        // context and at index 0 of the request.
        Assertion expired = assertion("a", -150, -90, 3);
        SAMLObjectValidationContext ctx = context(expired, "assertion-refreshable");
        assertTrue(validator.validate(ctx));
        assertEquals(1, errors.size());
        assertEquals("WARN_ASSERTION_OUTDATED", errors.get(0).getCode());
        assertEquals("a", errors.get(0).getData());
        Assertion refreshed = (Assertion) ctx.getStoredSAMLObject();
        assertNotSame(expired, refreshed);
        assertEquals(ExpirationStatus.valid, refresher.validate(refreshed));
        assertSame(refreshed, request.getSAMLObjects().get(0));
        // the outcome is kept in the context
        assertTrue(validator.validate(ctx));
        // Still one warning: the second validation did not report the outdated assertion again.
        assertEquals(1, errors.size());
    }

    @Test
    public void permanentlyExpiredFailsWithWarning() throws Exception {
        // Count 1 cannot pay for the two one-hour steps that bring the end from -90 to past NOW,
        // so the assertion is permanently expired.
        assertFalse(validator.validate(context(assertion("p", -150, -90, 1), "assertion-refreshable")));
        assertEquals("WARN_ASSERTION_PERM_EXPIRED", errors.get(0).getCode());
    }

    @Test
    public void expirableOnlyModeDoesNotRefresh() throws Exception {
        Assertion expired = assertion("e", -150, -90, 3);
        // Only the expirable mode is given, so the expired assertion is reported but not refreshed
        // and the request keeps the original object.
        assertFalse(validator.validate(context(expired, "assertion-expirable")));
        assertEquals("WARN_ASSERTION_OUTDATED", errors.get(0).getCode());
        assertSame(expired, request.getSAMLObjects().get(0));
    }

    @Test
    public void encryptedModeRejectsPlainAssertion() throws Exception {
        // A plain assertion with a valid window still fails when the encrypted mode is required.
        assertFalse(validator.validate(context(assertion("c", -10, 50, 3), "encrypted")));
    }

    @Test
    public void signedModeChecksSignatureOncePerRequest() throws Exception {
        Assertion signed = assertion("s", -10, 50, 3);
        signed.setSigned(true);
        signed.setSignature(new Signature());
        request.getSAMLObjects().add(signed);
        Token mode = new Token("signed");
        // Two contexts share the request and the token; the counter ending at 1 shows the
        // signature result is reused across contexts of one request.
        for (int i = 0; i < 2; i++) {
            SAMLObjectValidationContext ctx = new SAMLObjectValidationContext(new EvaluationContext(request), mode);
            ctx.setStoredSAMLObject(signed);
            assertTrue(validator.validate(ctx));
        }
        assertEquals(1, signatureChecks);
        // An assertion without signed flag or signature fails signed mode even though the stub
        // facade accepts every signature.
        assertFalse(validator.validate(context(assertion("u", -10, 50, 3), "signed")));
    }

    @Test
    public void refreshedAssertionWithoutSignatureFailsSignedMode() throws Exception {
        // Signed but expired and refreshable, with both modes requested together.
        Assertion signed = assertion("r", -150, -90, 3);
        signed.setSigned(true);
        signed.setSignature(new Signature());
        // the refresher drops the signature, so the refreshed assertion is not signed
        assertFalse(validator.validate(context(signed, "signed", "assertion-refreshable")));
        // The failed validation leaves the original signed assertion in the request.
        assertSame(signed, request.getSAMLObjects().get(0));
    }
}
