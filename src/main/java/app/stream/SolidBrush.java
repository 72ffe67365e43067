package app.stream;

/** A fill of one colour given as a {@link Color}. */
public class SolidBrush extends SolidResult {
    public SolidBrush(Color color) {
        // A none colour becomes EMPTY, so isEmpty is true and toPaint gives null.
        super(color.isNone() ? ResultValue.EMPTY : ResultValue.fromColor(color));
    }
}
