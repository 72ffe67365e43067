/*
 * Forwards hasNext and next to the wrapped iterator unchanged, so calling next past the end fails
 * just as the iterator itself does.
 */
package app.stream;

import java.util.Iterator;

/** Walks an iterator: hasNext, then next. */
public class IteratorAdapter {
    private final Iterator<?> iterator;

    public IteratorAdapter(Iterator<?> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return iterator.next();
    }
}
