package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The fields of a subtree (kind 5, the only kind the engine asks for), one per field start, in
 * document order. The list is taken when the iterable is made, so updating the fields while
 * walking it does not disturb the walk.
 */
class NodeIterable<T extends ContentBlock> implements Iterable<T> {
    private final ArrayList<T> fields = new ArrayList<T>();

    @SuppressWarnings("unchecked")
    NodeIterable(NodeList2 root, int kind, boolean deep) throws Exception {
        for (Object node : root.listNodes(22, deep).toList()) {
            this.fields.add((T) ((FieldBegin) node).getField());
        }
    }

    @Override
    public Iterator<T> iterator() {
        return this.fields.iterator();
    }
}
