/*
 * Keeps an ordered list of child drawables. It reports their combined bounds and paints them in
 * list order, so later children draw over earlier ones.
 */
package app.stream;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A drawable that holds child drawables, painted in order. */
public class Container extends Drawable {
    private final List<Drawable> children = new ArrayList<>();

    public void add(Drawable child) {
        children.add(child);
    }

    public void add(int index, Drawable child) {
        children.add(index, child);
    }

    /**
     * Same as add(index, child).
     */
    public void insert(int index, Drawable child) {
        children.add(index, child);
    }

    /** Adds each drawable of the collection. */
    public void addAll(Collection<?> items) {
        // Each element is cast. A non-Drawable throws ClassCastException, and the elements added
        // before it stay in the list.
        for (Object o : items) {
            children.add((Drawable) o);
        }
    }

    public void insertAll(int index, Collection<?> items) {
        // Consecutive indices keep the collection's order, so inserting [a, b] at 2 puts a at 2
        // and b at 3.
        int i = index;
        for (Object o : items) {
            children.add(i++, (Drawable) o);
        }
    }

    public void clear() {
        children.clear();
    }

    public Drawable get(int index) {
        return children.get(index);
    }

    public Drawable getChild(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public int getCount() {
        return children.size();
    }

    public int size() {
        return children.size();
    }

    public List<Drawable> getChildren() {
        // Returns the live list, so changes made through it change what is measured and painted.
        return children;
    }

    @Override
    protected Rect contentBounds() {
        // With no children the result stays Rect.EMPTY. Otherwise it is the union of every child's
        // bounds in this container's space.
        Rect r = Rect.EMPTY;
        for (Drawable d : children) {
            r = Rect.union(r, Measurer.boundsInParent(d));
        }
        return r;
    }

    @Override
    protected void paintContent(Graphics2D g) {
        for (Drawable d : children) {
            GraphicsRenderer.paint(d, g);
        }
    }
}
