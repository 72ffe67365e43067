package com.calnodor.layout;

/** An item of a text format drawn in its line (kind 5 a rule, 6 a frame, 7 other). */
class InlineItem implements Cloneable {
    private final int kind;

    InlineItem(int kind) {
        this.kind = kind;
    }

    int getKind() {
        return kind;
    }

    InlineItem cloneItem() {
        try {
            // A shallow copy that keeps the kind.
            return (InlineItem) clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
