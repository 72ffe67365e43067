package app.stream;

import java.awt.Graphics2D;

/**
 * The base of the drawing tree: an element with an optional transform, clip and link. Bounds
 * and painting are in the element's own coordinates; the transform maps them to the parent's.
 */
public abstract class Drawable {
    /**
     * null means no transform: the content coordinates are the parent's.
     */
    private Matrix transform;
    /**
     * null means no clip.
     */
    private Polyline clip;
    private Hyperlink link;

    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix transform) {
        this.transform = transform;
    }

    /**
     * getMatrix and setMatrix read and write the same field as getTransform and setTransform.
     */
    public Matrix getMatrix() {
        return transform;
    }

    public void setMatrix(Matrix matrix) {
        this.transform = matrix;
    }

    public Polyline getClip() {
        return clip;
    }

    public void setClip(Polyline clip) {
        this.clip = clip;
    }

    public Hyperlink getLink() {
        return link;
    }

    public void setLink(Hyperlink link) {
        this.link = link;
    }

    /** The transform that maps the content into the parent's space, or null for none. */
    Matrix effectiveTransform() {
        return transform;
    }

    /** The bounds of the content in the element's own coordinates; EMPTY when it has none. */
    protected abstract Rect contentBounds();

    /** Paints the content in the element's own coordinates. */
    protected abstract void paintContent(Graphics2D g);
}
