/*
 * Wraps a LinkedHashSet so enumeration follows first-insertion order; adding a value already
 * present returns false and leaves its place unchanged. Enumerator is a cursor: moveNext advances
 * and current reads the value it landed on.
 */
package app.stream;

import java.util.Iterator;
import java.util.LinkedHashSet;

/** A set of ints, walked in the order they were added. */
public class IntSet {
    private final LinkedHashSet<Integer> set;

    public IntSet() {
        set = new LinkedHashSet<>();
    }

    public IntSet(int capacity) {
        // An initial capacity of twice the expected count, at least 4, keeps that many values
        // under the default 0.75 load factor without a resize; a negative count also gives 4.
        set = new LinkedHashSet<>(Math.max(capacity * 2, 4));
    }

    public boolean add(int value) {
        return set.add(value);
    }

    public boolean contains(int value) {
        return set.contains(value);
    }

    public int size() {
        return set.size();
    }

    public Enumerator enumerate() {
        return new Enumerator(set.iterator());
    }

    /** Walks the values: moveNext, then current. */
    public static class Enumerator {
        private final Iterator<Integer> it;
        private int current;

        Enumerator(Iterator<Integer> it) {
            this.it = it;
        }

        public boolean moveNext() {
            if (!it.hasNext()) {
                return false;
            }
            current = it.next();
            return true;
        }

        public int current() {
            // Before the first moveNext this gives 0, and after moveNext returns false it still
            // gives the last value.
            return current;
        }
    }
}
