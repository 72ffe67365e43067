// Stand-in for the maker's id library (com.amazon.util.id): unique names for generated styles and
// anchors, counted per process.
package com.amazon.util.id;

import java.util.concurrent.atomic.AtomicLong;

public final class IdGenerator {
    private static final AtomicLong NEXT = new AtomicLong();

    private IdGenerator() {
    }

    /** The next number. */
    public static long next() {
        return NEXT.incrementAndGet();
    }

    /** A new id that can start a name. */
    /** Same as {@link #next()}. */
    public static long nextId() {
        return next();
    }

    public static String newId() {
        return generate(true);
    }

    /** The next id, as a name ("_" + number) when asked for one that can start a name. */
    public static String generate(boolean asName) {
        return (asName ? "_" : "") + next();
    }
}
