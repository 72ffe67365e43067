/*
 * Adds colour constants and an equality test over the ResultValue base, so style code can compare
 * colour values.
 */
package app.stream;

/** A colour value of imported and exported styles: ARGB, or empty (unset). */
public class ColorValue extends ResultValue {
    /**
     * EMPTY is the only constant built through the protected constructor, with kind 1.
     */
    public static final ColorValue EMPTY = new ColorValue(0, 0, 0, 0, 1);
    public static final ColorValue BLACK = new ColorValue(255, 0, 0, 0);
    public static final ColorValue TRANSPARENT = new ColorValue(0, 255, 255, 255);

    public ColorValue(int red, int green, int blue) {
        super(red, green, blue);
    }

    public ColorValue(int alpha, int red, int green, int blue) {
        super(alpha, red, green, blue);
    }

    protected ColorValue(int alpha, int red, int green, int blue, int kind) {
        super(alpha, red, green, blue, kind);
    }

    /**
     * Delegates to the inherited areEqual.
     */
    public static boolean same(ResultValue a, ResultValue b) {
        return areEqual(a, b);
    }
}
