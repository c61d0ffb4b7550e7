/*
 * Drives the refresher obligation module with a proxy-count refresher on the fixed clock, used
 * both to refresh and to judge expiry. The preemptive point is set to ten minutes before each
 * assertion's end, and an assertion still before that point is refused. maintain() wraps one
 * source assertion in a request with no main assertion and empty properties and casts the module's
 * result to an Assertion. Tests cover unsigned handling, signature checking against the module's
 * own key, permanent expiry and timing.
 */
package pl.edu.sybeto.yadda.aas.oblig.analyzer.module.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static pl.edu.sybeto.yadda.aas.AasTestSupport.CLOCK;
import static pl.edu.sybeto.yadda.aas.AasTestSupport.NOW;
import static pl.edu.sybeto.yadda.aas.AasTestSupport.assertion;

import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.EncryptedAssertion;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.criteria.PublicKeyCriteria;
import org.opensaml.lite.security.impl.CredentialImpl;
import org.opensaml.lite.xml.signature.Signature;

import pl.edu.sybeto.yadda.aas.oblig.analyzer.InternalObligationAnalyzerException;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.ObligationAnalyzerModuleRequest;
import pl.edu.sybeto.yadda.aas.refresher.IExpirationValidator.ExpirationStatus;
import pl.edu.sybeto.yadda.aas.refresher.impl.ProxyCountBasedAssertionRefresher;
import pl.edu.sybeto.yadda.aas.security.ISecurityFacade;

public class AssertionRefresherObligationAnalyzerModuleTest {

    private final ProxyCountBasedAssertionRefresher refresher = new ProxyCountBasedAssertionRefresher();
    private final AssertionRefresherObligationAnalyzerModule module = new AssertionRefresherObligationAnalyzerModule();
    {
        refresher.setDateTimeProvider(CLOCK);
        module.setRefresher(refresher);
        module.setAssertionExpirationValidator(refresher);
        module.setDateTimeProvider(CLOCK);
        // For the window -10..+50 minutes the point is +40, still ahead of NOW; for -55..+5 it is
        // -5, already passed.
        module.setPreemptiveRefreshTimePointEvaluator(a -> a.getConditions().getNotOnOrAfter().minusMinutes(10));
    }

    private Assertion maintain(Assertion source) throws InternalObligationAnalyzerException {
        return (Assertion) module.maintain(new ObligationAnalyzerModuleRequest(null, Collections.<SAMLObject>singletonList(source),
                new HashMap<String, String>())).getSAMLObject();
    }

    @Test
    public void refreshesUnsignedAssertionOnlyWhenTold() throws Exception {
        try {
            // By default an unsigned source is refused with InternalObligationAnalyzerException.
            maintain(assertion("u", -150, -90, 3));
            fail();
        } catch (InternalObligationAnalyzerException expected) {
        }
        module.setHandleUnsignedAssertions(true);
        Assertion refreshed = maintain(assertion("u", -150, -90, 3));
        assertEquals(ExpirationStatus.valid, refresher.validate(refreshed));
        // Proxy count 3 pays for the two one-hour moves that take the end from -90 to +30 minutes,
        // leaving 1.
        assertEquals(Integer.valueOf(1), refreshed.getConditions().getProxyRestriction().getProxyCount());
    }

    @Test
    public void signedAssertionMustVerifyAgainstOwnSigningKey() throws Exception {
        // A fresh RSA key acts as the module's own credential; the facade asserts that the
        // criteria it receives carry exactly this public key.
        final PublicKey own = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        module.setInternalKeyStore(() -> (Credential) new CredentialImpl("aas", own));
        // An array so the anonymous facade can read an answer the test changes between the two
        // calls.
        final boolean[] answer = { true };
        module.setSecurityFacade(new ISecurityFacade<CriteriaSet>() {
            @Override
            public boolean verifySignature(Signature signature, CriteriaSet criteria) {
                assertEquals(own, ((PublicKeyCriteria) criteria.iterator().next()).getPublicKey());
                return answer[0];
            }

            @Override
            public SAMLObject decrypt(EncryptedAssertion encryptedAssertion) {
                throw new UnsupportedOperationException();
            }
        });
        Assertion signed = assertion("s", -150, -90, 3);
        signed.setSigned(true);
        signed.setSignature(new Signature());
        // A signed assertion whose signature the facade accepts comes back as the same object.
        assertSame(signed, maintain(signed));
        answer[0] = false;
        Assertion forged = assertion("f", -150, -90, 3);
        forged.setSigned(true);
        forged.setSignature(new Signature());
        // Same kind of assertion, but the facade now rejects its signature, so maintain must
        // throw.
        try {
            maintain(forged);
            fail();
        } catch (InternalObligationAnalyzerException expected) {
        }
    }

    @Test
    public void permanentlyExpiredCarriesError() {
        module.setHandleUnsignedAssertions(true);
        try {
            // Count 1 cannot cover the two steps needed; the exception carries the
            // permanently-expired error with the assertion id as data.
            maintain(assertion("p", -150, -90, 1));
            fail();
        } catch (InternalObligationAnalyzerException e) {
            assertEquals("WARN_ASSERTION_PERM_EXPIRED", e.getError().getCode());
            assertEquals("p", e.getError().getData());
        }
    }

    @Test
    public void validAssertionIsRefreshedOnlyAfterPreemptivePoint() throws Exception {
        module.setHandleUnsignedAssertions(true);
        try {
            // Valid now but before its preemptive point at +40 minutes, so the module refuses it.
            maintain(assertion("early", -10, 50, 3));
            fail();
        } catch (InternalObligationAnalyzerException expected) {
        }
        // the proxy count refresher leaves a valid assertion as it is
        Assertion late = assertion("late", -55, 5, 3);
        // Past its preemptive point at -5 minutes but not expired: returned as the same object
        // with its end still at +5 minutes.
        assertSame(late, maintain(late));
        assertEquals(NOW.plusMinutes(5).getMillis(), late.getConditions().getNotOnOrAfter().getMillis());
    }
}
