package app.stream;

/** A group of drawables with its own transform. */
public class Group extends GroupNode {
    /** Appends a transform to the group's own: the new one applies after it. */
    public void add(Matrix matrix) {
        if (getTransform() == null) {
            setTransform(matrix);
        } else {
            getTransform().concatenate(matrix);
            lastMatrix = matrix;
            return;
        }
        lastMatrix = matrix;
    }

    private Matrix lastMatrix;

    /** The transform added last through {@link #add(Matrix)}. */
    public Matrix getLastMatrix() {
        return lastMatrix;
    }

    /** Mirrors the group top to bottom about its own origin. */
    public void flip() {
        Matrix m = getTransform() == null ? new Matrix() : getTransform();
        m.scale(1f, -1f, Matrix.PREPEND);
        setTransform(m);
    }
}
