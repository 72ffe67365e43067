package com.calnodor.layout;

import java.util.Iterator;
import java.util.List;

/** The nodes that a path expression selects (NodeList2.getElementsByTagName), in document order. */
public class SelectionResult<T> implements Iterable<T> {
    private final List<T> nodes;

    /**
     * Holds the list as given, so later changes to it show through.
     */
    SelectionResult(List<T> nodes) {
        this.nodes = nodes;
    }

    public int getCount() {
        return this.nodes.size();
    }

    public T get(int index) {
        // An index outside 0 to getCount()-1 throws from the list.
        return this.nodes.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return this.nodes.iterator();
    }
}
