/*
 * Compares the two refreshers on the fixed clock. The attribute-statement one returns a new
 * assertion with a moved window, a lower count and its time frame stored, while the proxy-count
 * one moves the window of the given assertion in place, spends its proxy count and leaves it
 * unsigned. Both classify windows through validate as valid, not yet valid, expired but
 * refreshable, permanently expired or indeterminate. The fixture windows are 60 minutes long,
 * which gives the one-hour frame in the worked numbers below.
 */
package pl.edu.sybeto.yadda.aas.refresher.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static pl.edu.sybeto.yadda.aas.AasTestSupport.CLOCK;
import static pl.edu.sybeto.yadda.aas.AasTestSupport.NOW;
import static pl.edu.sybeto.yadda.aas.AasTestSupport.assertion;

import org.junit.Test;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.xml.signature.Signature;

import pl.edu.sybeto.yadda.aas.refresher.IExpirationValidator.ExpirationStatus;
import pl.edu.sybeto.yadda.aas.refresher.RefresherException;

public class AssertionRefreshersTest {

    private final AttributeStatementBasedAssertionRefresher attr = new AttributeStatementBasedAssertionRefresher();
    private final ProxyCountBasedAssertionRefresher proxy = new ProxyCountBasedAssertionRefresher();
    {
        attr.setDateTimeProvider(CLOCK);
        proxy.setDateTimeProvider(CLOCK);
    }

    @Test
    public void attributeStatementRefresherGivesNewAssertionWithNextFrameAndLowerCount() throws Exception {
        // window -150..-90 min: two one-hour steps bring its end to +30 min
        Assertion expired = assertion("a", -150, -90, 3);
        // The end at -90 minutes is past, and count 3 can pay for the steps needed.
        assertEquals(ExpirationStatus.expired_refreshable, attr.validate(expired));
        Assertion refreshed = attr.refresh(expired);
        assertNotSame(expired, refreshed);
        // New window: start at NOW, end -90 + 2 * 60 = +30 minutes; count 3 - 2 = 1, while the
        // source keeps 3.
        assertEquals(NOW, refreshed.getConditions().getNotBefore());
        assertEquals(NOW.plusMinutes(30).getMillis(), refreshed.getConditions().getNotOnOrAfter().getMillis());
        assertEquals(1, AttributeStatementBasedAssertionRefresher.getRefreshesCount(refreshed));
        assertEquals(3, AttributeStatementBasedAssertionRefresher.getRefreshesCount(expired));
        assertEquals(ExpirationStatus.valid, attr.validate(refreshed));
        // the frame is stored, so a later refresh keeps one hour frames
        assertEquals(Long.valueOf(3600000L), attr.getTimeFrameFromAttribute(refreshed));
    }

    @Test
    public void attributeStatementRefresherExtendsValidAssertionByOneFrame() throws Exception {
        Assertion valid = assertion("a", -30, 30, 2);
        Assertion refreshed = attr.refresh(valid);
        // A still-valid window -30..+30 is moved one frame: end +30 + 60 = +90 minutes, count 2 -
        // 1 = 1.
        assertEquals(NOW.plusMinutes(90).getMillis(), refreshed.getConditions().getNotOnOrAfter().getMillis());
        assertEquals(1, AttributeStatementBasedAssertionRefresher.getRefreshesCount(refreshed));
    }

    @Test
    public void proxyCountRefresherShiftsWindowAndSpendsCountInPlace() throws Exception {
        Assertion expired = assertion("p", -150, -90, 3);
        expired.setSigned(true);
        expired.setSignature(new Signature());
        assertEquals(ExpirationStatus.expired_refreshable, proxy.validate(expired));
        // Same object returned; start -150 + 120 = -30, end -90 + 120 = +30 minutes, proxy count 3
        // - 2 = 1.
        assertSame(expired, proxy.refresh(expired));
        assertEquals(NOW.minusMinutes(30).getMillis(), expired.getConditions().getNotBefore().getMillis());
        assertEquals(NOW.plusMinutes(30).getMillis(), expired.getConditions().getNotOnOrAfter().getMillis());
        assertEquals(Integer.valueOf(1), expired.getConditions().getProxyRestriction().getProxyCount());
        // The moved assertion is reported unsigned afterwards.
        assertFalse(expired.isSigned());
        assertEquals(ExpirationStatus.valid, proxy.validate(expired));
    }

    @Test
    public void permanentlyExpiredAssertionIsRefused() {
        // two steps needed, one allowed
        Assertion spent = assertion("s", -150, -90, 1);
        // Count 1 is below the 2 steps needed, so both refreshers answer permanently expired and
        // refresh throws RefresherException.
        assertEquals(ExpirationStatus.permanently_expired, attr.validate(spent));
        assertEquals(ExpirationStatus.permanently_expired, proxy.validate(spent));
        try {
            attr.refresh(spent);
            fail();
        } catch (RefresherException expected) {
        }
        try {
            proxy.refresh(spent);
            fail();
        } catch (RefresherException expected) {
        }
        // without a proxy count an expired assertion cannot be refreshed
        Assertion uncounted = assertion("u", -150, -90, 3);
        uncounted.getConditions().setProxyRestriction(null);
        // Only the proxy refresher is checked here; the refreshes-count attribute of 3 is still
        // set on this assertion.
        assertEquals(ExpirationStatus.permanently_expired, proxy.validate(uncounted));
    }

    @Test
    public void notYetValidAndMissingEndAreReported() {
        // Window +10..+70 minutes starts after NOW.
        assertEquals(ExpirationStatus.notYetValid, attr.validate(assertion("f", 10, 70, 1)));
        Assertion noEnd = assertion("n", -10, 70, 1);
        noEnd.getConditions().setNotOnOrAfter(null);
        // Without an end time the proxy refresher cannot place the window and answers
        // indeterminate.
        assertEquals(ExpirationStatus.indeterminate, proxy.validate(noEnd));
    }
}
