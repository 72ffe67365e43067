package com.calnodor.layout;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The shadings (backgrounds) of the elements the writer is inside, innermost last: a paragraph or
 * run pushes its shading when it starts and pops it when it ends, so a nested element can find the
 * background it is drawn on. Null entries (no shading) keep push and pop paired.
 */
class TextBuffer {
    /**
     * ArrayDeque does not accept null elements, so this marker stands for "no shading" and pop
     * turns it back into null.
     */
    private static final Object NONE = new Object();
    private final ArrayDeque<Object> stack = new ArrayDeque<>();
    private Object styles;

    void push(Object shading) {
        this.stack.push(shading == null ? NONE : shading);
    }

    Object pop() {
        // A pop with no matching push throws, because ArrayDeque.pop fails on an empty deque.
        Object top = this.stack.pop();
        return top == NONE ? null : top;
    }

    /** The innermost shading that is set, or null. */
    Object peekShading() {
        // push adds at the head and the iterator starts there, so the innermost element is checked
        // first.
        for (Iterator<Object> it = this.stack.iterator(); it.hasNext(); ) {
            Object value = it.next();
            if (value != NONE) {
                return value;
            }
        }
        return null;
    }

    /** The paragraph-level style defaults of the paragraph being written (XAML writer). */
    void setStyles(Object styles) {
        this.styles = styles;
    }

    Object getStyles() {
        return this.styles;
    }

    /**
     * Clears the stack and the styles together, so nothing carries over to the next use.
     */
    void reset() {
        this.stack.clear();
        this.styles = null;
    }
}
