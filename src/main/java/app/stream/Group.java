package app.stream;

import java.util.ArrayList;
import java.util.List;

/** A group of drawables with its own transform, plus further transforms added after it. */
public class Group extends GroupNode {
    private final List<Matrix> extraTransforms = new ArrayList<>();

    /** Adds a transform that applies after the group's own (and after those added before). */
    public void add(Matrix matrix) {
        extraTransforms.add(matrix);
    }

    /** The transform added last through {@link #add(Matrix)}, or null. */
    public Matrix getLastMatrix() {
        return extraTransforms.isEmpty() ? null : extraTransforms.get(extraTransforms.size() - 1);
    }

    /** The group a background drawn for this group is made in: the group itself. */
    public Group getRenderContext() {
        return this;
    }

    /** Puts the drawing under the group's other content (as its first child). */
    public void setBackground(Drawable background) {
        if (background != null) {
            // Index 0 puts it before every other child, so it paints beneath them.
            add(0, background);
        }
    }

    private Object action;

    /** What activating the group does (a link), null for nothing. */
    public Object getAction() {
        return action;
    }

    public void setAction(Object action) {
        this.action = action;
    }

    /** Mirrors the group top to bottom about its own origin. */
    public void flip() {
        // An existing matrix is changed in place, not copied.
        Matrix m = getTransform() == null ? new Matrix() : getTransform();
        // Prepended, so the flip acts in the group's own coordinates, before its existing
        // transform.
        m.scale(1f, -1f, Matrix.PREPEND);
        setTransform(m);
    }

    @Override
    Matrix effectiveTransform() {
        // Without extras the own transform is returned as it is, possibly null.
        if (extraTransforms.isEmpty()) {
            return getTransform();
        }
        // Copied so that folding in the extras leaves the group's own matrix unchanged; each extra
        // concatenates after the ones before it.
        Matrix m = getTransform() == null ? new Matrix() : getTransform().copy();
        for (Matrix extra : extraTransforms) {
            m.concatenate(extra);
        }
        return m;
    }
}
