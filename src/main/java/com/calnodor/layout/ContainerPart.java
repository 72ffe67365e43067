package com.calnodor.layout;

/**
 * A group that splits across pages (ColumnPart): it owns a frame set (Ends), caches its size and
 * can move its trailing children into another group.
 */
abstract class ContainerPart extends LayoutGroup {
    abstract Ends frameSetOrCreate();

    abstract void setFrameSet(Ends fs);

    /** The height used by the content, cached by the subclass. */
    abstract int computeSize() throws Exception;

    abstract void setSize(int size);

    /** The group that continues this one on the next page, created when missing. */
    abstract Group firstLeaf() throws Exception;

    abstract boolean hasFootnoteFlow();

    /** Moves the children from first to the end into target (the first child when first is null). */
    void moveTo(Part first, Group target) throws Exception {
        // With no target, or this group as its own target, nothing moves.
        if (target == null || target == this) {
            return;
        }
        // With first null, every child is moved.
        for (Part p : getChildren(first, null)) {
            move(p, target);
        }
    }
}
