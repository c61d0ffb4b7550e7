package pl.edu.sybeto.yadda.aas.refresher;

/**
 * Refreshes an object (e.g. an assertion), so that it becomes valid again.
 *
 * @param <T> type of the refreshed object
 */
public interface IRefresher<T> {

    /**
     * @return the refreshed object (the given one or a new one)
     * @throws RefresherException if the object cannot be refreshed
     */
    T refresh(T object) throws RefresherException;
}
