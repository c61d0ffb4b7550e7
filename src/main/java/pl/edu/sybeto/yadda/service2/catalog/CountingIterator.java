package pl.edu.sybeto.yadda.service2.catalog;

import java.util.Iterator;

/**
 * Iterator over the results of a catalog query.
 *
 * @param <T> type of the results
 */
public interface CountingIterator<T> extends Iterator<T> {
}
