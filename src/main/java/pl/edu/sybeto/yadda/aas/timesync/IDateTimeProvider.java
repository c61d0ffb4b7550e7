package pl.edu.sybeto.yadda.aas.timesync;

import org.joda.time.DateTime;

/**
 * Source of the service's current time.
 */
public interface IDateTimeProvider {

    /**
     * Use this rather than the system clock wherever the service's current time is meant.
     */
    DateTime getCurrentDateTime();
}
