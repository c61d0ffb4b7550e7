/*
 * Joins several string iterators into one and reads them in the order they were added. hasNext
 * moves the current index past each exhausted iterator, and next relies on that move to read from
 * the first iterator that still has items.
 */
package pl.edu.sybeto.yadda.export.source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;

/**
 * Gives the ids of its iterators one iterator after the other, in the order they were added.
 */
public class CountingIteratorChain implements CountingIterator<String> {

    private final List<Iterator<String>> iterators = new ArrayList<Iterator<String>>();

    private int current = 0;

    public CountingIteratorChain(Iterator<String>... iterators) {
        this.iterators.addAll(Arrays.asList(iterators));
    }

    public void addIterator(Iterator<String> iterator) {
        iterators.add(iterator);
    }

    @Override
    public boolean hasNext() {
        // Because current stops at the list size, an iterator added with addIterator after the
        // chain ran dry is still reached on the next call.
        while (current < iterators.size()) {
            if (iterators.get(current).hasNext()) {
                return true;
            }
            current++;
        }
        return false;
    }

    @Override
    public String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return iterators.get(current).next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
