package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The list of an editor's layout nodes in document order, seen through a cursor. A duplicate is
 * another cursor over the same list, so nodes inserted or removed through one cursor are seen by
 * all. The cursor stands on a node, before the first node (a fresh or restarted cursor) or past
 * the last one (after stepping over the end or removing the last node).
 */
class NodeListCursor {
    private final ArrayList<LayoutBox> nodes;
    /**
     * -1 is before the first node. nodes.size() is past the end.
     */
    private int position = -1;

    NodeListCursor() {
        this.nodes = new ArrayList<LayoutBox>();
    }

    private NodeListCursor(ArrayList<LayoutBox> nodes, int position) {
        this.nodes = nodes;
        this.position = position;
    }

    /** Another cursor over the same list, at the same position. */
    NodeListCursor duplicate() {
        // The list is shared but positions are not. An insertion through one cursor leaves the
        // other cursors' indexes as they were, so their node may shift.
        return new NodeListCursor(this.nodes, this.position);
    }

    /** Puts the cursor before the first node. */
    void restart() {
        this.position = -1;
    }

    /** Steps to the next node; past the last node it stands past the end and returns false. */
    boolean moveNext() {
        // Stops at size(), so repeated calls past the end keep returning false.
        if (this.position < this.nodes.size()) {
            this.position++;
        }
        return this.position < this.nodes.size();
    }

    /**
     * Steps to the previous node. From before the first node or past the end it goes to the last
     * node; from the first node it goes before the start and returns false.
     */
    boolean movePrevious() {
        if (this.position < 0 || this.position >= this.nodes.size()) {
            // On an empty list this gives -1, and the call returns false.
            this.position = this.nodes.size() - 1;
        } else {
            this.position--;
        }
        return this.position >= 0;
    }

    /** Moves to the first node; false when the list is empty. */
    boolean moveFirst() {
        // Set to 0 even on an empty list, where 0 is already past the end.
        this.position = 0;
        return !this.nodes.isEmpty();
    }

    /** Same as moveFirst. */
    boolean rewind() {
        return moveFirst();
    }

    /** Moves to the given node; false, without moving, when it is not in the list. */
    boolean moveTo(LayoutBox node) {
        int index = this.nodes.indexOf(node);
        if (index < 0) {
            return false;
        }
        this.position = index;
        return true;
    }

    /** Same as moveTo. */
    boolean tryMoveTo(LayoutBox node) {
        return moveTo(node);
    }

    /** The node the cursor stands on. */
    Object current() {
        if (this.position < 0 || this.position >= this.nodes.size()) {
            throw new IllegalStateException("The cursor is not on a node.");
        }
        return this.nodes.get(this.position);
    }

    /** The node after the current one, or null. */
    Object peekNext() {
        int next = this.position + 1;
        // From before the start (-1), this gives the first node.
        return next >= 0 && next < this.nodes.size() ? this.nodes.get(next) : null;
    }

    /** Inserts a node before the current one; the cursor stays on the node it stood on. */
    void insertBefore(LayoutBox node) {
        // Clamped: from -1 the node goes first, and from past the end it is appended.
        int index = Math.max(0, Math.min(this.position, this.nodes.size()));
        this.nodes.add(index, node);
        // The current node moved up by one, so the index follows it. A cursor before the start
        // stays there.
        if (this.position >= 0) {
            this.position++;
        }
    }

    /** Inserts a node after the current one; the cursor stays where it is. */
    void insertAfter(LayoutBox node) {
        // From -1 the node goes first, and past the end it is appended. The current node keeps its
        // index.
        int index = Math.max(0, Math.min(this.position + 1, this.nodes.size()));
        this.nodes.add(index, node);
    }

    /** Removes the current node; the cursor then stands on the node that followed, or past the end. */
    void remove() {
        // Throws IllegalStateException when the cursor is on no node, before anything is removed.
        current();
        // The following node slides into this index. After removing the last node, the position
        // equals size, which is past the end.
        this.nodes.remove(this.position);
    }

    boolean isFirst() {
        return this.position == 0 && !this.nodes.isEmpty();
    }

    boolean isLast() {
        return this.position >= 0 && this.position == this.nodes.size() - 1;
    }

    boolean isPastEnd() {
        // Also true for an empty list after moveFirst.
        return this.position >= this.nodes.size();
    }

    /** Same as isPastEnd. */
    boolean isAfterLast() {
        return isPastEnd();
    }

    boolean isListEmpty() {
        return this.nodes.isEmpty();
    }

    /** Whether left comes before right in the list. */
    boolean isBefore(LayoutBox left, LayoutBox right) {
        // indexOf gives -1 for an absent node, so a left node that is not listed counts as before
        // any listed right node.
        return this.nodes.indexOf(left) < this.nodes.indexOf(right);
    }

    // The names the field code uses: seek/start position the cursor, hasNext/hasPrevious step
    // and next() reads the node the cursor stands on.

    /** Same as moveTo. */
    boolean seek(LayoutBox node) {
        return moveTo(node);
    }

    /** Same as moveTo. */
    boolean start(LayoutBox node) {
        return moveTo(node);
    }

    /** Same as moveNext. */
    boolean hasNext() {
        // This moves the cursor, so two calls in a row skip a node.
        return moveNext();
    }

    /** Same as movePrevious. */
    boolean hasPrevious() {
        return movePrevious();
    }

    /** Same as current. */
    Object next() {
        // Does not move. It reads the node that the last hasNext stepped onto.
        return current();
    }
}
