package pl.edu.sybeto.yadda.aas.time;

import org.joda.time.DateTime;
import org.opensaml.lite.saml2.core.Assertion;

/**
 * Computes a point in time from an assertion (e.g. from when it may be refreshed preemptively).
 */
public interface IDateTimeEvaluator {

    /**
     * Takes only the assertion; implementations derive the returned time from it.
     */
    DateTime evaluate(Assertion assertion);
}
