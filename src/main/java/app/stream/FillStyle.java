package app.stream;

/** The style of a filled area: one colour. */
public class FillStyle extends SolidBrush {
    public FillStyle(Color color) {
        // Passes the colour unchanged to the solid brush.
        super(color);
    }
}
