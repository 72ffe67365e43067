/*
 * Copies a polyline through its deepCopy; children and geometry stay shared.
 */
package app.stream;

/** Path helpers. */
public final class PathUtils {
    private PathUtils() {
    }

    public static Polyline copyOf(Polyline p) {
        return p.deepCopy();
    }
}
