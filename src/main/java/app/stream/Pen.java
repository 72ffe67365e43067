package app.stream;

/** An outline of a given fill and width. */
public class Pen extends StrokeStyle {
    /**
     * The fill is the paint the outline is drawn with.
     */
    public Pen(Result fill, float width) {
        super(fill, width);
    }
}
