package app.stream;

/** The style of a drawn line: its stroke and width. */
public class LineStyle extends StrokeStyle {
    public LineStyle(Color color) {
        super(new SolidBrush(color), 1f);
    }

    public LineStyle(StrokeStyle stroke, float width) {
        super(stroke == null ? null : stroke.getFill(), width);
    }
}
