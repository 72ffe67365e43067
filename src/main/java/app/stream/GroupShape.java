package app.stream;

import java.util.Collection;

/**
 * The drawing group of a laid-out page (LayoutNode): its packed size and the offset its boxes
 * start at, and the drawables of the page as its children (both values are only kept).
 */
public class GroupShape extends Group {
    private final long size;
    private final int start;

    public GroupShape(long size, int start) {
        this.size = size;
        this.start = start;
    }

    public long getSize() {
        return size;
    }

    public int getStart() {
        return start;
    }

    /** Replaces the children with the given drawables, in order. */
    public void setChildren(Collection<?> children) {
        // Cleared first, so a second call leaves only the new children, not both sets.
        clear();
        addAll(children);
    }
}
