package app.stream;

import java.util.ArrayList;

/** A list of rectangles in layout units. */
public class RectList extends ArrayList<IntRect> {
    /** Adds a rectangle given in points. */
    public boolean add(Rect r) {
        // The rect is converted to layout units first; the list holds only IntRects.
        return add(r.getBounds());
    }

    public void insert(int index, IntRect r) {
        add(index, r);
    }

    public IntRect removeAt(int index) {
        return remove(index);
    }
}
