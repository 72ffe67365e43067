package app.stream;

/**
 * Two ints of layout units packed into a long, read through {@link #low} and {@link #high}
 * (width and height, x and y); and the conversions of such pairs.
 */
public class Units {
    protected Units() {
    }

    public static long pack(int low, int high) {
        return Packing.ints(low, high);
    }

    public static int low(long v) {
        return Packing.low(v);
    }

    public static int high(long v) {
        return Packing.high(v);
    }

    public static int width(long size) {
        return low(size);
    }

    public static int height(long size) {
        return high(size);
    }

    public static int toWidth(long size) {
        return low(size);
    }

    public static int toHeight(long size) {
        return high(size);
    }

    public static boolean isZero(long v) {
        return v == 0L;
    }

    public static boolean isEmpty(long size) {
        // Empty when either side is zero or negative, so a size of 0 by 10 is empty.
        return low(size) <= 0 || high(size) <= 0;
    }

    public static long shiftBy(long point, long delta) {
        return pack(low(point) + low(delta), high(point) + high(delta));
    }

    public static float toPoints(int units) {
        return Codes.toPoints(units);
    }

    /** The width of a packed size of layout units, in points. */
    public static float toPoints(long size) {
        // Only the width is converted; the height half is ignored.
        return Codes.toPoints(low(size));
    }

    /** Packs a size in layout units, rounded. */
    public static long pack(float low, float high) {
        // Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
        return pack(Math.round(low), Math.round(high));
    }

    /** A float point (in points) to a pair of layout units. */
    public static long toUnits(long points) {
        return Codes.toUnits(points);
    }

    /** A float size in points. */
    public static long fitSize(float width, float height) {
        return SizeCodec.of(width, height);
    }

    public static String format(double value, String unit) {
        // Rounded to two decimals with trailing zeros dropped. With "pt", 3.14159 gives "3.14pt",
        // 2.0 gives "2pt" and 100 stays "100pt".
        return java.math.BigDecimal.valueOf(Math.round(value * 100.0) / 100.0).stripTrailingZeros().toPlainString() + unit;
    }
}
