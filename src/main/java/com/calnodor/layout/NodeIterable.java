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
    private final NodeList2 root;

    @SuppressWarnings("unchecked")
    NodeIterable(NodeList2 root, int kind, boolean deep) throws Exception {
        this.root = root;
        // Lists node type 22 only. The nodes must be FieldBegin, or the cast below throws.
        for (Object node : root.listNodes(22, deep).toList()) {
            // Unchecked cast: a T that does not match what getField returns fails only where the
            // caller uses an element.
            this.fields.add((T) ((FieldBegin) node).getField());
        }
    }

    /**
     * Skips, as it goes, the fields that an update before them took out of the subtree (the page
     * references of a table of contents' old result).
     */
    @Override
    public Iterator<T> iterator() {
        final Iterator<T> all = this.fields.iterator();
        return new Iterator<T>() {
            private T next;

            private T advance() {
                while (all.hasNext()) {
                    T field = all.next();
                    // Tests where the start stands now, not when the list was taken, so a field an
                    // earlier update removed is skipped.
                    if (field.getFieldStart().isInside(root)) {
                        return field;
                    }
                }
                return null;
            }

            /** Looks for the next field only when asked, after the caller has updated the last one. */
            @Override
            public boolean hasNext() {
                // next is null before the first look and again after each next(), so advance runs
                // once per element handed out.
                if (this.next == null) {
                    this.next = advance();
                }
                return this.next != null;
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new java.util.NoSuchElementException();
                }
                // Cleared so that the following hasNext searches again, past any field the
                // caller's update has just removed.
                T field = this.next;
                this.next = null;
                return field;
            }
        };
    }
}
