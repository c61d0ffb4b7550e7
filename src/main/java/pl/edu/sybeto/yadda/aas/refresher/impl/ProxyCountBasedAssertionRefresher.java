package pl.edu.sybeto.yadda.aas.refresher.impl;

import org.joda.time.DateTime;
import org.opensaml.lite.saml2.core.Assertion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.refresher.IExpirationValidator;
import pl.edu.sybeto.yadda.aas.refresher.IRefresher;
import pl.edu.sybeto.yadda.aas.refresher.RefresherException;
import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;

/**
 * An assertion refresher that adjusts assertion data, so that the assertion
 * becomes valid again. To check if an assertion is actually expired, in the
 * refresh implementation we take into account the proxyCount restriction
 * value, checking how many times the assertion has been refreshed so far.
 * Basically refreshing the assertion means "giving" it additional time.
 */
public class ProxyCountBasedAssertionRefresher implements IRefresher<Assertion>, IExpirationValidator<Assertion> {
    protected final Logger log = LoggerFactory.getLogger(getClass());

    private IDateTimeProvider dateTimeProvider;

    /*
     * (non-Javadoc)
     * 
     * @see
     * pl.edu.sybeto.yadda.aas.refresher.IRefresher#refresh(java.lang.Object)
     */
    @Override
    public Assertion refresh(Assertion assertion) throws RefresherException {
        if (assertion == null || assertion.getConditions() == null) {
            throw new RefresherException("Couldn't refresh assertion, no conditions object!");
        }
        if (assertion.getConditions().getNotBefore() == null ||
            assertion.getConditions().getNotOnOrAfter() == null ||
            assertion.getConditions().getProxyRestriction() == null ||
            assertion.getConditions().getProxyRestriction().getProxyCount() == null) {
            throw new RefresherException("None of NotBefore, NotOnOrAfter, ProxyRestriction#proxyCount can be null!");
        }

        DateTime currentTime = dateTimeProvider.getCurrentDateTime();

        // Only an assertion whose end has passed is refreshed; otherwise it is returned unchanged
        // with no count spent.
        if (assertion.getConditions().getNotOnOrAfter().getMillis() <= currentTime.getMillis()) {
            Object[] refrResult = getRefreshParams(assertion, currentTime);

            if (refrResult != null && refrResult.length == 3) {
                long range = (Long) refrResult[0];
                long rightRangeMargin = (Long) refrResult[1];
                int refrCount = (Integer) refrResult[2];
                // ProxyCount is spent by the number of frames stepped, e.g. count 3 and two steps
                // leaves 1; it may reach 0, after which one more expiry is final.
                assertion.getConditions().getProxyRestriction().setProxyCount(assertion.getConditions().getProxyRestriction().getProxyCount().intValue() -
                                                                              refrCount);
                // The window is shifted by whole frames, keeping its original length; NotBefore is
                // derived back from the new end. The new DateTime uses the default zone.
                assertion.getConditions().setNotOnOrAfter(new DateTime(rightRangeMargin));
                assertion.getConditions().setNotBefore(new DateTime(rightRangeMargin - range));

                // Changed conditions invalidate the signature, so it is removed and the assertion
                // marked unsigned.
                if (assertion.getSignature() != null) {
                    assertion.setSigned(false);
                    assertion.setSignature(null);
                }
                return assertion;
            } else {
                throw new RefresherException("Assertion " + assertion.getID() + " is permanently expired!");
            }
        }
        else {
            log.warn("No need for refreshing assertion " + assertion.getID() + ", NotOnOrAfter time: " +
                assertion.getConditions().getNotOnOrAfter() + ", current time: " + currentTime);
            return assertion;
        }
    }

    /**
     * calculates refresher parameters, basically the time range and number of
     * refreshes should be performed in order to have make the assertion
     * non-expired in relation to the current time
     * 
     * @param assertion
     *            the assertion to be checked
     * @param currentTime
     * @return an array of objects holding refresher params: as a first objects
     *         a time range is placed, as a second element - the right end of
     *         the range should be adjusted to, as a third - number of refreshes
     *         taken
     */
    protected Object[] getRefreshParams(Assertion assertion, DateTime currentTime) {
        // check if will be able to refresh, give a time range and refresh
        // count...

        long range =
                     assertion.getConditions().getNotOnOrAfter().getMillis() -
                         assertion.getConditions().getNotBefore().getMillis();
        int refrCount = 0;
        boolean permanentlyExpired = false;

        long rightRangeMargin = assertion.getConditions().getNotOnOrAfter().getMillis();

        // Example: window 1000 to 1500 (range 500), now 2100, proxyCount 2 gives ends 2000 and
        // 2500 with count 2, allowed; with proxyCount 1 the second step exceeds it and the result
        // is empty. A zero range with the end passed loops until the count exceeds the limit.
        while (currentTime.getMillis() >= rightRangeMargin && !permanentlyExpired) {

            refrCount++;
            rightRangeMargin += range;

            if (refrCount > assertion.getConditions().getProxyRestriction().getProxyCount().intValue()) {
                permanentlyExpired = true;
            }
        }

        if (permanentlyExpired) {
            return new Object[0];
        }
        else {
            // Three elements in the order Long range, Long new end in millis, Integer steps;
            // callers cast by position.
            return new Object[] { range, rightRangeMargin, refrCount };
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * pl.edu.sybeto.yadda.aas.refresher.IExpirationValidator#validate(java.lang
     * .Object)
     */
    @Override
    public ExpirationStatus validate(Assertion assertion) {
        if (assertion == null || assertion.getConditions() == null) {
            log.warn("cannot verify if assertion is not expired: no Conditions object!");
            return ExpirationStatus.indeterminate;
        }

        if (assertion.getConditions().getNotBefore() == null) {
            log.warn("cannot verify if assertion is not expired: no NotBefore dateTime object!");
            return ExpirationStatus.indeterminate;
        }

        DateTime currentTime = dateTimeProvider.getCurrentDateTime();

        if (currentTime.isBefore(assertion.getConditions().getNotBefore().getMillis())) {
            log.warn("assertion " + assertion.getID() + " is not valid yet! " +
                     "Current time: " + currentTime + ", assertion not before time: " + assertion.getConditions().getNotBefore());
            return ExpirationStatus.notYetValid;
        }

        // Checked after the not-yet-valid test, so a future NotBefore wins even when NotOnOrAfter
        // is missing.
        if (assertion.getConditions().getNotOnOrAfter() == null) {
            log.warn("cannot verify if assertion is not expired: no NotBefore dateTime object!");
            return ExpirationStatus.indeterminate;
        }

        if (currentTime.isBefore(assertion.getConditions().getNotOnOrAfter().getMillis())) {
            log.debug("assertion " + assertion.getID() + " is not expired");
            return ExpirationStatus.valid;
        }

        // getRefreshParams here needs ProxyRestriction and proxyCount to be non-null; without them
        // the assertion cannot be refreshed.
        if (assertion.getConditions().getProxyRestriction() == null ||
            assertion.getConditions().getProxyRestriction().getProxyCount() == null) {
            log.warn("assertion " + assertion.getID() + " is permanently expired, no proxy count! " +
                     "Current time: " + currentTime + ", assertion notOnOrAfter time: " + assertion.getConditions().getNotOnOrAfter());
            return ExpirationStatus.permanently_expired;
        }
        Object[] refrRes = getRefreshParams(assertion, currentTime);

        if (refrRes != null && refrRes.length > 0) {
            log.warn("assertion " + assertion.getID() + " is expired but can be refreshed! " +
                     "Current time: " + currentTime + ", assertion notOnOrAfter time: " + assertion.getConditions().getNotOnOrAfter());
            return ExpirationStatus.expired_refreshable;
        } else {
            log.warn("assertion " + assertion.getID() + " is permanently expired! " +
                     "Current time: " + currentTime + ", assertion notOnOrAfter time: " + assertion.getConditions().getNotOnOrAfter());
            return ExpirationStatus.permanently_expired;
        }

    }

    public void setDateTimeProvider(IDateTimeProvider dateTimeProvider) {
        this.dateTimeProvider = dateTimeProvider;
    }

}
