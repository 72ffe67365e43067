package app.stream;

/**
 * A colour value of styles and fills: ARGB, or one of the special values EMPTY (unset),
 * AUTO (automatic) and inherited. The readers store run colours as these, and the style
 * converter reads them as ArgbColor.
 */
public class ResultValue extends ArgbColor {
    /**
     * EMPTY and INHERITED share one ARGB value; only the kind tells them apart, which is why
     * equals and hashCode include the kind.
     */
    public static final ResultValue EMPTY = new ResultValue(0, 0, 0, 0, 1);
    /**
     * AUTO has the same ARGB as DEFAULT (opaque black) but is not equal to it, because the kinds
     * differ.
     */
    public static final ResultValue AUTO = new ResultValue(255, 0, 0, 0, 2);
    /** The colour taken from the parent style. */
    public static final ResultValue INHERITED = new ResultValue(0, 0, 0, 0, 3);
    public static final ResultValue DEFAULT = new ResultValue(255, 0, 0, 0);
    public static final ResultValue DEFAULT_COLOR = DEFAULT;
    public static final ResultValue BACKGROUND = new ResultValue(255, 255, 255, 255);
    /** The transparent key colour of resampled images. */
    public static final ResultValue KEY_COLOR = new ResultValue(255, 255, 0, 255);
    public static final ResultValue SEPARATOR = new ResultValue(255, 128, 128, 128);

    private final int argb;
    private final int kind;

    public ResultValue(int red, int green, int blue) {
        this(255, red, green, blue);
    }

    /** A colour from its ARGB value. */
    public ResultValue(int argb) {
        // The unsigned shift keeps alpha in 0..255, so 0xff000000 gives alpha 255, not -1.
        this(argb >>> 24, argb >> 16 & 0xff, argb >> 8 & 0xff, argb & 0xff);
    }

    /** The colour with another alpha. */
    public ResultValue(int alpha, ResultValue color) {
        this(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }

    protected ResultValue(int alpha, int red, int green, int blue) {
        this(alpha, red, green, blue, 0);
    }

    /** Kind 0 is a colour, 1 empty (unset), 2 automatic, 3 inherited. */
    protected ResultValue(int alpha, int red, int green, int blue, int kind) {
        super(alpha, red, green, blue);
        // The getters read this packed value, so each channel is cut to 8 bits: a red of 256 reads
        // back as 0.
        this.argb = (alpha & 0xff) << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
        this.kind = kind;
    }

    public static ResultValue of(int alpha, int red, int green, int blue) {
        return new ResultValue(alpha, red, green, blue);
    }

    public static ResultValue fromArgb(int alpha, int red, int green, int blue) {
        return of(alpha, red, green, blue);
    }

    public static ResultValue fromColor(Color c) {
        return of(c.getAlpha(), c.getRed(), c.getGreen(), c.getBlue());
    }

    public static ResultValue fromColor(java.awt.Color c) {
        return of(c.getAlpha(), c.getRed(), c.getGreen(), c.getBlue());
    }

    /** The value is a colour equal to the given one. */
    public static boolean matches(Object value, ResultValue color) {
        return value instanceof ResultValue && areEqual((ResultValue) value, color);
    }

    public static boolean areEqual(ResultValue a, ResultValue b) {
        return a == null ? b == null : a.equals(b);
    }

    public int getAlpha() {
        return argb >>> 24;
    }

    public int getRed() {
        return argb >> 16 & 0xff;
    }

    public int getGreen() {
        return argb >> 8 & 0xff;
    }

    public int getBlue() {
        return argb & 0xff;
    }

    public int toArgb() {
        return argb;
    }

    /** Unset as a style colour: empty, automatic or inherited. */
    @Override
    public boolean isUnset() {
        // A plain colour is never unset, even when fully transparent; only the special kinds are.
        return kind != 0;
    }

    public boolean isEmpty() {
        return kind == 1;
    }

    public boolean isAuto() {
        return kind == 2;
    }

    public boolean isInherited() {
        return kind == 3;
    }

    public Color toColor() {
        return new Color(argb);
    }

    @Override
    public boolean equals(Object o) {
        // Only the packed ARGB and the kind are compared, so two values of equal ARGB but
        // different kind are not equal.
        return o instanceof ResultValue && ((ResultValue) o).argb == argb && ((ResultValue) o).kind == kind;
    }

    @Override
    public int hashCode() {
        return argb * 31 + kind;
    }
}
