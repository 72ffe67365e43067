package app.stream;

import java.awt.geom.Rectangle2D;

/**
 * Unit conversions of the layout engine. Layout units are twips (a twentieth of a point);
 * fixed values are 16.16 fixed point; packed points and sizes hold two values in a long
 * (see {@link PointCodec} for floats and {@link IntPointCodec} for layout units).
 */
public final class Codes {
    /** Layout units per point. */
    static final int UNITS_PER_POINT = 20;
    /**
     * 16.16 fixed point: one is 65536, so 1.5 is 98304.
     */
    private static final int FIXED_ONE = 0x10000;

    private Codes() {
    }

    // ---- layout units and points

    public static float toPoints(int units) {
        // Example: 30 units are 1.5 points.
        return units / (float) UNITS_PER_POINT;
    }

    public static float toPoints(double units) {
        return (float) (units / UNITS_PER_POINT);
    }

    /**
     * A length or code of the model's cell, row and frame attributes (twips, modes) in layout
     * units: the model keeps twips, the layout's units, so the value stays as it is.
     */
    public static int toLayoutValue(int value) {
        return value;
    }

    public static float toFloat(int units) {
        return toPoints(units);
    }

    public static float fromUnits(float units) {
        return units / UNITS_PER_POINT;
    }

    public static double convertToPoints(double units) {
        return units / UNITS_PER_POINT;
    }

    public static float convertLength(int units) {
        return toPoints(units);
    }

    public static int toUnits(int points) {
        return points * UNITS_PER_POINT;
    }

    public static int toUnits(double points) {
        // Rounded to the nearest twip: 1.26 points are 25.2 units, giving 25.
        return (int) Math.round(points * UNITS_PER_POINT);
    }

    public static long toUnits(long floatPoint) {
        // Each coordinate is rounded separately.
        return IntPointCodec.pack(toUnits(PointCodec.getX(floatPoint)), toUnits(PointCodec.getY(floatPoint)));
    }

    public static int fromPoints(double points) {
        return toUnits(points);
    }

    public static int toCode(float points) {
        return toUnits(points);
    }

    public static int offset(int points) {
        return points * UNITS_PER_POINT;
    }

    public static int valueOf(int points) {
        return points * UNITS_PER_POINT;
    }

    public static int unitsFor(int points) {
        return points * UNITS_PER_POINT;
    }

    public static int scale(int points) {
        return points * UNITS_PER_POINT;
    }

    public static int roundToUnits(double points) {
        return toUnits(points);
    }

    public static int toInt(double points) {
        return toUnits(points);
    }

    public static int round(double value) {
        return (int) Math.round(value);
    }

    public static int snap(int units) {
        // Rounds to a whole point, in units: 31 units (1.55 points) become 40.
        return Math.round(units / (float) UNITS_PER_POINT) * UNITS_PER_POINT;
    }

    public static int normalize(int units) {
        // Negative lengths become 0.
        return Math.max(0, units);
    }

    public static int adjust(int units) {
        return snap(units);
    }

    public static float roundToPoints(double points) {
        // Rounds to two decimals and stays in points: 1.236 gives 1.24.
        return (float) (Math.round(points * 100.0) / 100.0);
    }

    /** Points rounded to whole twips. */
    public static int roundPoints(double points) {
        return pointsToTwips(points);
    }

    public static String format(double points) {
        // stripTrailingZeros drops "1.50" to "1.5"; toPlainString keeps 100 as "100pt", not
        // "1E+2pt".
        return java.math.BigDecimal.valueOf(Math.round(points * 100.0) / 100.0).stripTrailingZeros().toPlainString() + "pt";
    }

    // ---- twips and other document units (twips are layout units)

    public static float twipsToPoints(int twips) {
        return twips / (float) UNITS_PER_POINT;
    }

    public static int pointsToTwips(double points) {
        return (int) Math.round(points * UNITS_PER_POINT);
    }

    public static int toTwips(double points) {
        return pointsToTwips(points);
    }

    public static int convert(int twips) {
        return twips;
    }

    public static int convertTwips(double twips) {
        // Fractional twips round to the nearest whole one.
        return (int) Math.round(twips);
    }

    public static double twipsToPoints(double twips) {
        return twips / UNITS_PER_POINT;
    }

    public static float halfPointsToPoints(int halfPoints) {
        // Example: 25 half-points are 12.5 points.
        return halfPoints / 2f;
    }

    public static float eighthsToPoints(int eighths) {
        return eighths / 8f;
    }

    public static double inchesToPoints(double inches) {
        return inches * 72.0;
    }

    public static double centimetersToPoints(double cm) {
        // 2.54 centimetres are one inch of 72 points.
        return cm * 72.0 / 2.54;
    }

    public static double millimetersToPoints(double mm) {
        return mm * 72.0 / 25.4;
    }

    public static int toInternalUnits(double points) {
        return toUnits(points);
    }

    public static float fromInternalUnits(int units) {
        return toPoints(units);
    }

    public static double decodeInset(int units) {
        return toPoints(units);
    }

    public static int encodeInset(double points) {
        return toUnits(points);
    }

    public static int encodeEdge(float points) {
        return toUnits(points);
    }

    public static int encodeSize(double points) {
        return toUnits(points);
    }

    public static float decodeSize(int units) {
        return toPoints(units);
    }

    public static float toWidth(int units) {
        return toPoints(units);
    }

    /** The width of a character of a font size in half-points, taken as one em, in layout units. */
    public static int charWidth(int halfPoints) {
        // Example: 24 half-points (12 points) give 240 units.
        return halfPoints * UNITS_PER_POINT / 2;
    }

    /** A 16.16 fixed-point value (as fromFloat makes it) as a float. */
    public static float toScaledFloat(int units) {
        // Example: 0x18000 gives 1.5.
        return (float) fixedToDouble(units);
    }

    public static float sizeToPoints(float units) {
        return toPoints(units);
    }

    /** A relative measure (1.0 = one inch) in points. */
    public static double relativeToPoints(double value) {
        return value * 72.0;
    }

    public static int scaleInt(Integer points) {
        // Null gives 0.
        return points == null ? 0 : points * UNITS_PER_POINT;
    }

    /** A raised or lowered position in half-points (key 200, w:position, RTF \\up), in layout units. */
    public static int halfPointsToUnits(int halfPoints) {
        return halfPoints * UNITS_PER_POINT / 2;
    }

    /** A colour as a style value; the unset colour is the unset value. */
    public static core.StyleValue toStyleValue(ArgbColor color) {
        return color.isUnset() ? core.StyleValue.EMPTY : core.StyleValue.of(color);
    }

    /** A style value that is already one (a colour made into a style value) stays as it is. */
    public static core.StyleValue toStyleValue(core.StyleValue value) {
        return value;
    }

    /** An ARGB value as a colour. */
    public static ArgbColor toArgbColor(int argb) {
        return new ArgbColor(argb);
    }

    // ---- pixels (96 per inch)

    public static int toPixels(int units) {
        // Twips to pixels at 96 per inch: 1440 units, one inch, give 96.
        return Math.round(units * 96f / (72f * UNITS_PER_POINT));
    }

    public static int unitsToPixels(double points) {
        // Takes points: 72 points give 96 pixels.
        return (int) Math.round(points * 96.0 / 72.0);
    }

    // ---- 16.16 fixed point

    public static double fixedToDouble(int fixed) {
        return fixed / (double) FIXED_ONE;
    }

    public static int doubleToFixed(double value) {
        // Rounded to the nearest 1/65536; the cast clamps results beyond the int range, about
        // ±32768, to Integer.MIN_VALUE or MAX_VALUE.
        return (int) Math.round(value * FIXED_ONE);
    }

    public static int toFixed(double value) {
        return doubleToFixed(value);
    }

    public static int fromDouble(double value) {
        return doubleToFixed(value);
    }

    public static int fromFloat(float value) {
        return doubleToFixed(value);
    }

    public static double toDouble(int fixed) {
        return fixedToDouble(fixed);
    }

    public static double toFraction(int fixed) {
        return fixedToDouble(fixed);
    }

    public static int fromDegrees(double degrees) {
        // Degrees as 16.16: 90 gives 5898240.
        return doubleToFixed(degrees);
    }

    /** Stores a setting (such as a zoom percentage) as a whole number. */
    public static int encode(double value) {
        // Math.round rounds half up: 150.5 gives 151.
        return (int) Math.round(value);
    }

    /** Reads a setting stored as a whole number. */
    public static int decode(int value) {
        return value;
    }

    // ---- packed points, sizes and rectangles

    /** A point of layout units to a point of floats in points. */
    public static long convertPoint(long units) {
        // Example: (20, 40) units give (1.0, 2.0) points.
        return PointCodec.pack(toPoints(IntPointCodec.getX(units)), toPoints(IntPointCodec.getY(units)));
    }

    public static long convertPoints(long units) {
        return convertPoint(units);
    }

    /** Points rounded to whole twips. */
    public static int convertPoints(double points) {
        return pointsToTwips(points);
    }

    public static long toFloatPoint(long units) {
        return convertPoint(units);
    }

    public static long toPointOffset(long units) {
        return convertPoint(units);
    }

    /** A point of floats in points to a point of layout units. */
    public static long toDevice(long points) {
        // Each coordinate is rounded to whole twips on its own.
        return toUnits(points);
    }

    /** A font size in points as half-points. */
    public static int convertSize(double points) {
        // Example: 12.25 points are 24.5 half-points, rounded to 25.
        return (int) Math.round(points * 2.0);
    }

    /** A size of layout units to a size of floats in points. */
    public static long convertSize(long units) {
        // Example: 200 by 100 units give 10 by 5 points.
        return SizeCodec.of(toPoints(IntSizeCodec.widthOf(units)), toPoints(IntSizeCodec.heightOf(units)));
    }

    public static long toFloatSize(long units) {
        return convertSize(units);
    }

    /** A float size scaled and rounded to whole pixels, as a packed int size. */
    public static long scaleSize(long size, float sx, float sy) {
        // Width and height are rounded separately after scaling.
        return IntSizeCodec.pack(Math.round(SizeCodec.width(size) * sx), Math.round(SizeCodec.height(size) * sy));
    }

    public static Rect toRect(IntRect r) {
        return new Rect(toPoints(r.getX()), toPoints(r.getY()), toPoints(r.getWidth()), toPoints(r.getHeight()));
    }

    public static Rect toRect(Bounds b) {
        return toRect(b.toIntRect());
    }

    public static Rect convertRect(IntRect r) {
        return toRect(r);
    }

    /** A rectangle in layout units (twips) in points. */
    public static Rect convertRect(Rect r) {
        return new Rect(toPoints(r.getX()), toPoints(r.getY()), toPoints(r.getWidth()), toPoints(r.getHeight()));
    }

    public static Rect toFloatRect(IntRect r) {
        return toRect(r);
    }

    /** A rectangle scaled and rounded to whole pixels. */
    public static IntRect scaleRect(Rect r, float sx, float sy) {
        // Position and size are rounded separately, so the right edge need not equal the rounded x
        // plus width.
        return new IntRect(Math.round(r.getX() * sx), Math.round(r.getY() * sy), Math.round(r.getWidth() * sx), Math.round(r.getHeight() * sy));
    }

    public static Rectangle2D.Float toRectangle(IntRect r) {
        return Rect.toRectangle2D(toRect(r));
    }

    /** Scales a size of layout units to device pixels at the given scale and resolution. */
    public static long compute(long units, float scale, float dpi) {
        // Units to inches (1440 per inch) times dpi and scale: 1440 units at scale 1 and 96 dpi
        // give 96 pixels.
        float f = scale * dpi / (72f * UNITS_PER_POINT);
        return IntSizeCodec.pack(Math.round(IntSizeCodec.widthOf(units) * f), Math.round(IntSizeCodec.heightOf(units) * f));
    }

    /**
     * Entries are never removed, so every interned value stays reachable for the life of the
     * class.
     */
    private static final java.util.Map<Object, Object> INTERNED = new java.util.concurrent.ConcurrentHashMap<>();

    /** One shared instance for each distinct value (by equals). */
    @SuppressWarnings("unchecked")
    public static <T> T internValue(T value) {
        // ConcurrentHashMap rejects null, so a null value throws NullPointerException; an interned
        // value that changes later no longer matches its own key.
        return (T) INTERNED.computeIfAbsent(value, v -> v);
    }
}
