/*
 * Keeps a set of nodes by identity together with a list of them in insertion order. add and remove
 * keep the two in step, and iteration walks a snapshot of the list.
 */
package app.stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

/** A set of nodes by identity, in insertion order. */
public class NodeSet implements Iterable<Object> {
    /**
     * Uses identity, so two distinct nodes that are equal by equals are both kept.
     */
    private final Set<Object> set = Collections.newSetFromMap(new IdentityHashMap<>());
    private final ArrayList<Object> order = new ArrayList<>();

    public boolean add(Object node) {
        if (!set.add(node))
            return false;
        order.add(node);
        return true;
    }

    public boolean contains(Object node) {
        return set.contains(node);
    }

    public boolean remove(Object node) {
        if (!set.remove(node))
            return false;
        // Finds the node in the list by reference, which is a linear scan of the list.
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i) == node) {
                order.remove(i);
                break;
            }
        }
        return true;
    }

    public int size() {
        return set.size();
    }

    @Override
    public Iterator<Object> iterator() {
        // Iterates over a copy, so adding or removing during a loop does not throw, and the loop
        // does not see those changes.
        return new ArrayList<>(order).iterator();
    }
}
