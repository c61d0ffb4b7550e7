package pl.edu.sybeto.yadda.aas.oblig.analyzer.module.impl;

import org.joda.time.DateTime;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.Issuer;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;

/**
 * Creates assertions.
 */
public class AssertionCreatorObligationAnalyzerModule {

    /**
     * @return an unsigned assertion with the given ID, issue instant and issuer (if not null),
     *         without conditions and statements
     */
    public static Assertion createBareAssertion(String id, DateTime issueInstant, String issuer) {
        // Nothing is signed or validated here. The ID and issueInstant are passed on unchecked,
        // and callers add conditions, statements and any signature.
        Assertion assertion = new AssertionImpl();
        assertion.setID(id);
        assertion.setIssueInstant(issueInstant);
        if (issuer != null) {
            assertion.setIssuer(new Issuer(issuer));
        }
        return assertion;
    }
}
