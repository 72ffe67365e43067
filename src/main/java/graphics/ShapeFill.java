package graphics;

import app.stream.Matrix;
import app.stream.Polyline;
import app.stream.Result;

/** A fill laid out over a source path, which may differ from the path it fills. */
public abstract class ShapeFill extends Result {
    private final Polyline source;

    /**
     * The source path is fixed at construction, while the transform can be set later.
     */
    protected ShapeFill(Polyline source) {
        this.source = source;
    }

    /**
     * Null until setTransform is called.
     */
    private Matrix transform;

    public Polyline getSource() {
        return source;
    }

    /** The transform from the source path's space into the filled path's space. */
    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix transform) {
        this.transform = transform;
    }
}
