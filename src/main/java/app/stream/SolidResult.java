/*
 * Describes a single-colour fill and turns it into an AWT paint that keeps the alpha.
 */
package app.stream;

import java.awt.Paint;

/** A fill of one colour. */
public class SolidResult extends Result {
    private final ResultValue color;

    public SolidResult(ResultValue color) {
        this.color = color;
    }

    public ResultValue getColor() {
        return color;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        // A null colour counts as empty too, so toPaint then returns null.
        return color == null || color.isEmpty();
    }

    @Override
    public Paint toPaint() {
        // The true flag makes AWT keep the alpha byte of the ARGB value.
        return isEmpty() ? null : new java.awt.Color(color.toArgb(), true);
    }
}
