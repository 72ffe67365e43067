/*
 * Pairs an iterator of Ion values with the stream it reads from, so a single object can be
 * iterated and then closed.
 */
package com.amazon.data;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.NoSuchElementException;

import com.amazon.y.J;

/**
 * Reads the top-level Ion values of a stream one after another. Closing it closes the stream.
 */
public final class ValueReader implements Iterator<J>, Closeable {
    private final InputStream stream;
    private final Iterator<J> values;

    public ValueReader(InputStream stream, Iterator<J> values) {
        this.stream = stream;
        this.values = values;
    }

    @Override
    public boolean hasNext() {
        return values.hasNext();
    }

    @Override
    public J next() {
        // An exhausted reader throws NoSuchElementException here, as the Iterator contract
        // requires, whatever the wrapped iterator does.
        if (!values.hasNext()) {
            throw new NoSuchElementException();
        }
        return values.next();
    }

    @Override
    public void close() throws IOException {
        // Only the stream is closed; the wrapped iterator is not told.
        stream.close();
    }
}
