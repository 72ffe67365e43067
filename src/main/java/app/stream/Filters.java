package app.stream;

/** Applies filters to drawings. */
public class Filters {
    /** Runs the filter over the fill and line paint of every path in the drawing. */
    public static void apply(Container drawing, PreviewFilter filter) {
        if (drawing == null) {
            return;
        }
        for (int i = 0; i < drawing.getCount(); i++) {
            Drawable child = drawing.get(i);
            if (child instanceof Polyline) {
                Polyline path = (Polyline) child;
                // A null fill, or a stroke with no fill, is left alone; otherwise the filter's
                // result replaces the paint.
                if (path.getFill() != null) {
                    path.setFill(filter.apply(path.getFill()));
                }
                if (path.getStroke() != null && path.getStroke().getFill() != null) {
                    path.getStroke().setFill(filter.apply(path.getStroke().getFill()));
                }
            }
            // Checked apart from Polyline, so an element that is both gets filtered and has its
            // children visited.
            if (child instanceof Container) {
                apply((Container) child, filter);
            }
        }
    }
}
