package app.stream;

/** A one-point outline in one colour. */
public class Stroke extends StrokeStyle {
    /**
     * The outline is one point wide, coloured from a fixed colour.
     */
    public Stroke(Color color) {
        super(new SolidBrush(color), 1f);
    }

    /**
     * Same one-point outline, its colour given as a result value.
     */
    public Stroke(ResultValue color) {
        super(new SolidResult(color), 1f);
    }
}
