/*
 * Holds each name once in a HashSet; add returns false for a name already present, and no order is
 * kept.
 */
package app.stream;

import java.util.HashSet;

/** A set of names. */
public class StringSet {
    private final HashSet<String> set = new HashSet<>();

    public boolean add(String name) {
        return set.add(name);
    }

    public boolean contains(String name) {
        return set.contains(name);
    }

    public int size() {
        return set.size();
    }
}
