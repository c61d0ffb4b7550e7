/*
 * Gives the authorisation tests one fixed instant and a clock that returns it on every call, so
 * code that asks for the time sees the same moment on every run. assertion() builds assertions
 * whose window is given in minutes relative to that instant.
 */
package pl.edu.sybeto.yadda.aas;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.ProxyRestriction;
import org.opensaml.lite.saml2.core.impl.ConditionsImpl;

import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.impl.AssertionCreatorObligationAnalyzerModule;
import pl.edu.sybeto.yadda.aas.refresher.impl.AttributeStatementBasedAssertionRefresher;
import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;

/**
 * Fixed clock and assertion builder for the authorisation service tests.
 */
public final class AasTestSupport {

    public static final DateTime NOW = new DateTime(2020, 1, 1, 12, 0, DateTimeZone.UTC);

    /**
     * Each call returns the same NOW, so a window that is valid or expired stays so for the whole
     * test.
     */
    public static final IDateTimeProvider CLOCK = () -> NOW;

    private AasTestSupport() {
    }

    /**
     * Assertion valid from fromMinutes to toMinutes relative to {@link #NOW}, with count as both
     * refreshes-count attribute and proxy count.
     */
    public static Assertion assertion(String id, int fromMinutes, int toMinutes, int count) {
        // The start of the window is also the second argument here, e.g. assertion("a", -150, -90,
        // 3) uses the instant 150 minutes before NOW.
        Assertion assertion = AssertionCreatorObligationAnalyzerModule.createBareAssertion(id, NOW.plusMinutes(fromMinutes), "aas");
        assertion.setConditions(new ConditionsImpl());
        assertion.getConditions().setNotBefore(NOW.plusMinutes(fromMinutes));
        assertion.getConditions().setNotOnOrAfter(NOW.plusMinutes(toMinutes));
        assertion.getConditions().setProxyRestriction(new ProxyRestriction());
        // The same count is written both as proxy count and as refreshes-count attribute, so one
        // fixture assertion suits both the proxy-count and the attribute-statement refresher.
        assertion.getConditions().getProxyRestriction().setProxyCount(count);
        AttributeStatementBasedAssertionRefresher.setRefreshesCount(assertion, count);
        return assertion;
    }
}
