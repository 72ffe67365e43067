package app.stream;

import java.util.HashSet;

/** A set of ints. */
public class IntSet {
    private final HashSet<Integer> set;

    public IntSet() {
        set = new HashSet<>();
    }

    public IntSet(int capacity) {
        set = new HashSet<>(Math.max(capacity * 2, 4));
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
}
