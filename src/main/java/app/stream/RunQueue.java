/*
 * Keeps runs for later processing; add appends at the tail and poll takes the oldest from the
 * head.
 */
package app.stream;

import java.util.ArrayDeque;

/** Runs waiting in first-in first-out order. */
public class RunQueue {
    private final ArrayDeque<Object> items = new ArrayDeque<>();

    public void add(Object run) {
        items.addLast(run);
    }

    public Object poll() {
        // Gives null, not an exception, once no runs are left.
        return items.pollFirst();
    }

    public int count() {
        return items.size();
    }
}
