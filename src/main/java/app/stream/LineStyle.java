package app.stream;

/** The style of a drawn line: its stroke and width. */
public class LineStyle extends StrokeStyle {
    public LineStyle(Color color) {
        // When only the colour is given, the width defaults to 1.
        super(new SolidBrush(color), 1f);
    }

    public LineStyle(Color color, float width) {
        super(new SolidBrush(color), width);
    }
}
