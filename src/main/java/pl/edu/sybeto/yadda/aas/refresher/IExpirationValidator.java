package pl.edu.sybeto.yadda.aas.refresher;

/**
 * Tells whether an object (e.g. an assertion) is valid now, expired, or could be refreshed.
 *
 * @param <T> type of the validated object
 */
public interface IExpirationValidator<T> {

    /**
     * Expiration status of an object.
     */
    enum ExpirationStatus {
        /**
         * expired_refreshable means a refresh can make the object valid again; permanently_expired
         * means no refresh can.
         */
        valid, notYetValid, indeterminate, expired_refreshable, permanently_expired
    }

    ExpirationStatus validate(T object);
}
