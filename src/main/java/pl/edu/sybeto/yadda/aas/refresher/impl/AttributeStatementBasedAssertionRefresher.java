/*
 * Checks and extends the validity window of a SAML assertion using two attributes kept in its
 * attribute statements: a remaining refreshes count and a time frame in milliseconds. validate
 * sorts the assertion into a status against the time from the injected date-time provider, and
 * refresh moves the window forward through performDateTimeRefresh. Both rely on getRefreshParams,
 * which steps the NotOnOrAfter bound forward by whole time frames until it passes the current
 * time, counting the steps against the remaining count. When refreshAsNewAssertion is set the
 * result is a newly built assertion and the argument is left untouched; otherwise the argument is
 * changed in place and its signature dropped. setDateTimeProvider must be called before refresh or
 * validate, since both dereference the provider.
 */
package pl.edu.sybeto.yadda.aas.refresher.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.Attribute;
import org.opensaml.lite.saml2.core.AttributeStatement;
import org.opensaml.lite.saml2.core.impl.AttributeImpl;
import org.opensaml.lite.saml2.core.impl.AttributeStatementImpl;
import org.opensaml.lite.saml2.core.impl.ConditionsImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.oblig.analyzer.module.impl.AssertionCreatorObligationAnalyzerModule;
import pl.edu.sybeto.yadda.aas.refresher.IExpirationValidator;
import pl.edu.sybeto.yadda.aas.refresher.IRefresher;
import pl.edu.sybeto.yadda.aas.refresher.RefresherException;
import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;

/**
 * An assertion refresher that adjusts assertion data, so that the assertion
 * becomes valid again. To check if an assertion is actually expired, in the
 * refresh implementation we take into account values stored in the
 * assertion's attribute statement, describing the expected number of and the
 * time frame between refreshes.
 */
public class AttributeStatementBasedAssertionRefresher implements IRefresher<Assertion>, IExpirationValidator<Assertion> {
    protected final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Name of the attribute holding the remaining number of refreshes; its first value is read as
     * an Integer, or as a String parsed to one.
     */
    public static final String ATTRIBUTE_NAME_REFRESHES_COUNT = "yadda:security:refreshes-count";

    /**
     * Name of the attribute holding the time frame in milliseconds, read as a Long or a parsed
     * String; when absent, getRefreshParams uses NotOnOrAfter minus NotBefore instead.
     */
    public static final String ATTRIBUTE_NAME_TIME_FRAME = "yadda:security:time-frame";

    /**
     * Supplies the current time to refresh and validate; a null provider makes both fail with a
     * NullPointerException.
     */
    protected IDateTimeProvider dateTimeProvider;
    
    /**
     * When true, refresh returns a new assertion carrying the original ID, issue instant and
     * issuer value plus the updated attributes and conditions, and the argument is not modified;
     * when false, the argument itself is updated and returned.
     */
    protected boolean refreshAsNewAssertion = true;

    /*
     * (non-Javadoc)
     * 
     * @see
     * pl.edu.sybeto.yadda.aas.refresher.IRefresher#refresh(java.lang.Object)
     */
    @Override
    public Assertion refresh(Assertion assertion) throws RefresherException {
        // Both bounds are required because getRefreshParams reads NotOnOrAfter as the starting
        // margin and may derive the time frame from the difference of the two.
        if (assertion == null || assertion.getConditions() == null) {
            throw new RefresherException("Couldn't refresh assertion, no conditions object!");
        }
        if (assertion.getConditions().getNotBefore() == null || assertion.getConditions().getNotOnOrAfter() == null) {
            throw new RefresherException("None of NotBefore, NotOnOrAfter can be null!");
        }

        // check refresher attribstmt values

        Integer refreshesCount = getRefreshesCount(assertion);
        if (refreshesCount == null) {
            throw new RefresherException("Assertion cannot be refreshed: couldn't find refreshes count attribute!");
        }

        // The current time is read once here and passed down, so the same instant is used both to
        // compute the refresh parameters and as the new NotBefore.
        return performDateTimeRefresh(assertion, dateTimeProvider.getCurrentDateTime());

    }

    protected Assertion performDateTimeRefresh(Assertion assertion, DateTime currentTime) throws RefresherException {
        Object[] refrResult = getRefreshParams(assertion, currentTime);

        // An empty array means the assertion cannot be extended within its remaining count; a
        // three-element array holds the time frame, the new NotOnOrAfter in millis and the number
        // of refreshes consumed.
        if (refrResult != null && refrResult.length == 3) {
            long timeFrame = (Long) refrResult[0];
            long rightRangeMargin = (Long) refrResult[1];
            int refrCountTaken = (Integer) refrResult[2];

            if (refreshAsNewAssertion) {
                Assertion newAssertion =
                                         AssertionCreatorObligationAnalyzerModule.createBareAssertion(assertion.getID(),
                                                                                                      assertion.getIssueInstant(),
                                                                                                      assertion.getIssuer() != null ?
                                                                                                      assertion.getIssuer().getValue() :
                                                                                                      null);
                // The new window starts at the current time rather than one frame before the
                // margin, so it can be shorter than a frame; storing the frame explicitly keeps
                // later refreshes stepping by the original width.
                setTimeFrameInAttribute(newAssertion, timeFrame);
                // The count is recomputed from the original assertion, for example 5 remaining
                // minus 2 consumed stores 3 on the new assertion.
                setRefreshesCount(newAssertion, getRefreshesCount(assertion) - refrCountTaken);
                newAssertion.setConditions(new ConditionsImpl());
                newAssertion.getConditions().setNotBefore(currentTime);
                // The margin is epoch millis, so it is placed in the current time's zone to match
                // the zone of the new NotBefore.
                newAssertion.getConditions().setNotOnOrAfter(new DateTime(rightRangeMargin, currentTime.getZone()));
                return newAssertion;
            } else {
                // In place, an existing time frame attribute is kept unchanged; one is added only
                // when missing.
                setTimeFrameInAttribute(assertion, timeFrame);
                // Throws if the count attribute is absent, which leaves the time frame and any
                // earlier changes already applied.
                substractRefreshesCount(assertion, refrCountTaken);
                assertion.getConditions().setNotBefore(currentTime);
                assertion.getConditions().setNotOnOrAfter(new DateTime(rightRangeMargin, currentTime.getZone()));

                // The conditions have changed, so the existing signature no longer covers the
                // content; it is discarded and the assertion marked unsigned.
                if (assertion.getSignature() != null) {
                    assertion.setSigned(false);
                    assertion.setSignature(null);
                }
                return assertion;
            }

        } else {
            throw new RefresherException("Assertion " + assertion.getID() + " cannot be refreshed: no refreshes left!");
        }
    }

    /**
     * Takes the assertion's number of refreshes desired to perform. Basically
     * the number can be described in terms of: days, months, weeks, etc. -
     * according to the refresh time frame.
     * 
     * @param assertion
     *            the assertion which's data is searched for the refresher
     *            attributes
     * @return the expected number of refreshes the assertion possibly requires
     */
    public static int getRefreshesCount(Assertion assertion) {
        // Scans statements and attributes in order and returns the first value of the first
        // attribute with the refreshes-count name.
        Integer refrCount = null;
        if (assertion.getAttributeStatement() != null) {
            for (AttributeStatement attrStatement : assertion.getAttributeStatement()) {
                if (attrStatement.getAttributes() != null) {
                    for (Attribute attr : attrStatement.getAttributes()) {
                        if (ATTRIBUTE_NAME_REFRESHES_COUNT.equals(attr.getName())) {
                            // Only the first value is used; a value that is neither an Integer nor
                            // a numeric String makes the cast or parse throw.
                            Serializable refrCountSer = attr.getAttributeValues().iterator().next();
                            if (refrCountSer instanceof Integer) {
                                refrCount = (Integer) refrCountSer;
                            } else {
                                refrCount = Integer.valueOf((String) refrCountSer);
                            }
                            return refrCount;

                        }
                    }
                }
            }
        }
        // A missing attribute counts as zero refreshes left, which getRefreshParams treats as not
        // refreshable.
        return 0;
    }

    /**
     * sets the expected number of refreshes for the assertion, instead of the
     * current one; if attribute doesn't exist - it will be created
     * 
     * @param assertion
     *            the assertion to which the setting applies
     * @param refreshesCount
     *            the expected number of refreshes the assertion possibly
     *            requires
     */
    public static void setRefreshesCount(Assertion assertion, int refreshesCount) {
        // Replaces the values of the first matching attribute with a single Integer, or adds a new
        // attribute when none matches.
        List<AttributeStatement> attrStatements = assertion.getAttributeStatement();

        if (attrStatements != null) {
            for (AttributeStatement attrStatement : attrStatements) {

                if (attrStatement.getAttributes() != null) {
                    for (Attribute attr : attrStatement.getAttributes()) {
                        if (ATTRIBUTE_NAME_REFRESHES_COUNT.equals(attr.getName())) {
                            List<Serializable> avs = new ArrayList<Serializable>(1);
                            avs.add(refreshesCount);
                            attr.setAttributeValues(avs);
                            return;
                        }
                    }
                }
            }
        }

        Attribute attribute = new AttributeImpl();
        attribute.setName(ATTRIBUTE_NAME_REFRESHES_COUNT);
        List<Serializable> avs = new ArrayList<Serializable>(1);
        avs.add(refreshesCount);
        attribute.setAttributeValues(avs);

        // The new attribute goes into the first existing statement, whose attribute list must be
        // non-null and modifiable.
        if (attrStatements != null && !attrStatements.isEmpty()) {
            attrStatements.iterator().next().getAttributes().add(attribute);
        } else {
            // With no attribute statements, a new statement holding only this attribute is added
            // to the assertion's statements.
            AttributeStatement attrStatement = new AttributeStatementImpl();
            List<Attribute> attributes = new ArrayList<Attribute>(1);
            attributes.add(attribute);
            attrStatement.setAttributes(attributes);
            assertion.getStatements().add(attrStatement);
        }
    }

    /**
     * subtracts the taken number of refreshes given by refrCountTaken parameter
     * from the number obtained
     * 
     * @param assertion
     *            the assertion to be affected
     * @param refrCountTaken
     *            the number of refreshes taken
     * @throws RefresherException in case when refresh attribute not found
     */
    protected void substractRefreshesCount(Assertion assertion, Integer refrCountTaken) throws RefresherException {
        // Decrements the first matching attribute and writes the result back as an Integer even if
        // a String was read, for example "4" minus 1 becomes 3.
        if (assertion.getAttributeStatement() != null) {
            for (AttributeStatement attrStatement : assertion.getAttributeStatement()) {
                if (attrStatement.getAttributes() != null) {
                    for (Attribute attr : attrStatement.getAttributes()) {
                        if (ATTRIBUTE_NAME_REFRESHES_COUNT.equals(attr.getName())) {
                            Integer currentValue = null;
                            Serializable serializable = attr.getAttributeValues().iterator().next();
                            if (serializable instanceof Integer) {
                                currentValue = (Integer) serializable;
                            } else {
                                currentValue = Integer.valueOf((String) serializable);
                            }
                            List<Serializable> avs = new ArrayList<Serializable>(1);
                            avs.add(currentValue.intValue() - refrCountTaken.intValue());
                            attr.setAttributeValues(avs);
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when no statement contains the refreshes-count attribute.
        throw new RefresherException("unable to subtract refreshes count: attribute not found!");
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
        // first check the time range attribute
        Long timeFrame = getTimeFrameFromAttribute(assertion);

        // Without the attribute, the time frame is the current window width, for example NotBefore
        // 9:00 and NotOnOrAfter 10:00 give one hour.
        if (timeFrame == null) {
            timeFrame = assertion.getConditions().getNotOnOrAfter().getMillis() - assertion.getConditions().getNotBefore().getMillis();
        }

        int refrCount = 0;
        int maxRefrCount = getRefreshesCount(assertion);
        boolean permanentlyExpired = false;

        long rightRangeMargin = assertion.getConditions().getNotOnOrAfter().getMillis();

        // A still-valid assertion is extended by exactly one frame at the cost of one refresh, for
        // example NotOnOrAfter 10:00, frame 1h and count 2 give {1h, 11:00, 1}.
        if (currentTime.getMillis() < rightRangeMargin) {
            if (maxRefrCount > 0) {
                // that needs to be adjusted just in case when the
                // notOnOrAfter is in the future...
                return new Object[] { timeFrame, rightRangeMargin + timeFrame, 1 };
            } else {
                // A still-valid assertion with no refreshes left yields the empty, not refreshable
                // result.
                return new Object[] {};
            }
        }

        // Steps the margin by one frame per iteration until it passes the current time, for
        // example NotOnOrAfter 10:00, frame 1h, now 12:15 and count 5 give margins 11:00, 12:00,
        // 13:00 and the result {1h, 13:00, 3}.
        while (currentTime.getMillis() >= rightRangeMargin && !permanentlyExpired) {

            refrCount++;
            rightRangeMargin += timeFrame;

            // Using exactly all remaining refreshes is allowed; only a step beyond the count marks
            // the assertion as permanently expired, so with count 2 the example above would fail
            // on its third step. With a zero time frame the margin never advances, and the loop
            // ends only through this check.
            if (refrCount > maxRefrCount) {
                permanentlyExpired = true;
            }
        }

        if (permanentlyExpired) {
            return new Object[] {};
        } else {
            // The margin here is the first multiple of the frame past the current time, so the
            // returned NotOnOrAfter is always later than currentTime.
            return new Object[] { timeFrame, rightRangeMargin, refrCount };
        }

    }

    /**
     * Returns the first value of the first time frame attribute found, or null when there is none,
     * letting the caller fall back to the window width.
     */
    protected Long getTimeFrameFromAttribute(Assertion assertion) {
        if (assertion.getAttributeStatement() != null) {
            for (AttributeStatement attrStatement : assertion.getAttributeStatement()) {
                if (attrStatement.getAttributes() != null) {
                    for (Attribute attr : attrStatement.getAttributes()) {

                        if (ATTRIBUTE_NAME_TIME_FRAME.equals(attr.getName())) {
                            Serializable timeFrameValue = attr.getAttributeValues().iterator().next();
                            if (timeFrameValue instanceof Long) {
                                return (Long) timeFrameValue;
                            } else {
                                return Long.valueOf((String) timeFrameValue);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only adds a time frame attribute when none exists; an existing value is never overwritten.
     */
    protected void setTimeFrameInAttribute(Assertion assertion, Long timeFrame) {
        List<AttributeStatement> attrStatements = assertion.getAttributeStatement();

        if (attrStatements != null) {
            for (AttributeStatement attrStatement : attrStatements) {

                if (attrStatement.getAttributes() != null) {
                    for (Attribute attr : attrStatement.getAttributes()) {
                        if (ATTRIBUTE_NAME_TIME_FRAME.equals(attr.getName())) {
                            return;
                        }
                    }
                }
            }
        }

        Attribute attribute = new AttributeImpl();
        attribute.setName(ATTRIBUTE_NAME_TIME_FRAME);
        List<Serializable> avs = new ArrayList<Serializable>(1);
        avs.add(timeFrame);
        attribute.setAttributeValues(avs);

        // As in setRefreshesCount, the attribute goes into the first existing statement, or into a
        // newly created statement when there is none.
        if (attrStatements != null && !attrStatements.isEmpty()) {
            attrStatements.iterator().next().getAttributes().add(attribute);
        } else {
            AttributeStatement attrStatement = new AttributeStatementImpl();
            List<Attribute> attributes = new ArrayList<Attribute>(1);
            attributes.add(attribute);
            attrStatement.setAttributes(attributes);
            assertion.getStatements().add(attrStatement);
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
        // Checks run in a fixed order: missing conditions, not yet valid, missing NotOnOrAfter,
        // still valid, and only then refreshable versus permanently expired.
        if (assertion == null || assertion.getConditions() == null) {
            log.warn("cannot verify if assertion is not expired: no Conditions object!");
            return ExpirationStatus.indeterminate;
        }

        if (assertion.getConditions().getNotBefore() == null) {
            log.warn("cannot verify if assertion is not expired: no NotBefore dateTime object!");
            return ExpirationStatus.indeterminate;
        }

        // NotBefore is tested before NotOnOrAfter is checked for null, so an assertion that is not
        // valid yet is reported as notYetValid even without an upper bound.
        DateTime currentTime = dateTimeProvider.getCurrentDateTime();

        if (currentTime.isBefore(assertion.getConditions().getNotBefore().getMillis())) {
            log.warn("assertion " + assertion.getID() + " is not valid yet! " +
                     "Current time: " + currentTime + ", assertion not before time: " + assertion.getConditions().getNotBefore());
            return ExpirationStatus.notYetValid;
        }

        if (assertion.getConditions().getNotOnOrAfter() == null) {
            log.warn("cannot verify if assertion is not expired: no NotBefore dateTime object!");
            return ExpirationStatus.indeterminate;
        }

        if (currentTime.isBefore(assertion.getConditions().getNotOnOrAfter().getMillis())) {
            log.debug("assertion " + assertion.getID() + " is not expired");
            return ExpirationStatus.valid;
        }

        // At this point the current time is at or past NotOnOrAfter, so getRefreshParams skips its
        // still-valid branch and returns a non-empty result only if the loop stays within the
        // remaining count.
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

    /**
     * Must be set before any refresh or validate call, typically through setter injection.
     */
    public void setDateTimeProvider(IDateTimeProvider dateTimeProvider) {
        this.dateTimeProvider = dateTimeProvider;
    }

}
