package com.calnodor.layout;

import app.stream.Rect;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The elements of the line being drawn (drawn together once the line is complete), and the link
 * groups open in it with the nesting level of the innermost.
 */
class LineBuffer {
    private final ArrayList<FormFieldNode> elements = new ArrayList<>();
    private final ArrayDeque<LinkGroup> open = new ArrayDeque<>();
    /**
     * A level of -1 means no link group is open; pop sets it back to -1 when the last group
     * closes.
     */
    private int level = -1;

    void add(FormFieldNode node) {
        elements.add(node);
    }

    boolean isFilled() {
        return !elements.isEmpty();
    }

    /** The buffered elements, in order; the buffer keeps them until clear. */
    FormFieldNode[] drain() {
        // Each call returns a new array; the list itself is never handed out.
        return elements.toArray(new FormFieldNode[0]);
    }

    void clear() {
        elements.clear();
    }

    int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    /** The link group open now, null when none. */
    LinkGroup getCurrent() {
        return open.peek();
    }

    /** Opens a link group covering the rectangle. */
    void start(Rect rect, String name) {
        // The newest group is on top, so getCurrent returns the innermost group.
        open.push(new LinkGroup(rect, name));
    }

    /** Closes the link group open now. */
    void pop() {
        // Popping with no group open does nothing, apart from resetting the level.
        if (!open.isEmpty()) {
            open.pop();
        }
        if (open.isEmpty()) {
            level = -1;
        }
    }
}
