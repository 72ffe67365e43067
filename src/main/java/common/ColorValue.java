package common;

/** The colour values of {@link app.stream.ColorValue}. */
public class ColorValue extends app.stream.ColorValue {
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

    /** The same colour as a ColorValue; EMPTY for an empty or missing colour. */
    public static ColorValue of(app.stream.ResultValue color) {
        if (color == null || color.isEmpty()) {
            return EMPTY;
        }
        return new ColorValue(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }
}
