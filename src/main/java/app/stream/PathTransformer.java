package app.stream;

/** Applies a transform to the points of paths. */
public class PathTransformer {
    private final Matrix matrix;

    public PathTransformer(Matrix matrix) {
        this.matrix = matrix;
    }

    /** Transforms the path's own points in place and returns it. */
    public Polyline apply(Polyline path) {
        matrix.transformPoints(path.getPoints());
        return path;
    }
}
