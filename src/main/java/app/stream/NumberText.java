package app.stream;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Numbers as text: invariant (XML) form, hex, and numeric pictures such as "#,##0.00" with the
 * current locale's separators. The other number-text names are subclasses.
 */
public class NumberText {
    protected NumberText() {
    }

    private static DecimalFormatSymbols symbols() {
        // Read anew on each call, so a change of the current locale takes effect at once.
        return DecimalFormatSymbols.getInstance(Environment.getCurrentLocale());
    }

    public static char decimalSeparator() {
        return symbols().getDecimalSeparator();
    }

    public static char groupSeparator() {
        return symbols().getGroupingSeparator();
    }

    public static char getDecimalSeparator() {
        return decimalSeparator();
    }

    public static String currencySymbol() {
        return symbols().getCurrencySymbol();
    }

    /** The shortest invariant text: 1584.0 gives "1584", 0.5 gives "0.5". */
    public static String format(double value) {
        // Whole values below 1e15 avoid the exponent form. Larger ones go through BigDecimal: 1e20
        // gives "100000000000000000000". NaN and infinities reach BigDecimal, which throws
        // NumberFormatException for them.
        if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15)
            return Long.toString((long) value);
        return new java.math.BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
    }

    public static String format(int value) {
        return Integer.toString(value);
    }

    public static String formatInvariant(double value) {
        return format(value);
    }

    public static String toText(double value) {
        return format(value);
    }

    public static String formatInt(int value) {
        return Integer.toString(value);
    }

    /** Rounded to the given number of decimals, trailing zeros dropped. */
    public static String formatRounded(double value, int decimals) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 rounded to 2 decimals
        // gives "2.67".
        return format(new java.math.BigDecimal(value).setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue());
    }

    public static String toHex(int value) {
        // A negative value gives eight digits of two's complement: -1 gives "FFFFFFFF".
        return Integer.toHexString(value).toUpperCase(Locale.ROOT);
    }

    /** Four upper-case hex digits. */
    public static String toHex(char c) {
        return String.format("%04X", (int) c);
    }

    public static String toHexCode(char c) {
        return toHex(c);
    }

    public static int parseHex(String text) {
        // "#FF0000", "0xff" and "ff" are all accepted. The value is parsed as a long and cut to an
        // int, so "FFFFFFFF" gives -1. Non-hex text throws.
        return (int) Long.parseLong(text.trim().replaceFirst("^(#|0[xX])", ""), 16);
    }

    /** The invariant number; NaN when the text is not one. */
    public static double parseDouble(String text) {
        try {
            // A null text throws inside the try and so also gives NaN. Java's number syntax
            // applies, so "1.5f" and "Infinity" are accepted.
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    public static double parseDecimal(String text) {
        return parseDouble(text);
    }

    /** The integer part of the number; 0 when the text is not one. */
    public static int parseInt(String text) {
        double d = parseDouble(text);
        // The cast truncates toward zero and saturates: "-2.9" gives -2 and "1e10" gives
        // Integer.MAX_VALUE.
        return Double.isNaN(d) ? 0 : (int) d;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The text without group separators and spaces. */
    public static String clean(String text) {
        return text.replace(String.valueOf(groupSeparator()), "").replace(" ", "").replace("\u00a0", "");
    }

    /** A number in the current locale's form; NaN when the text is not one. */
    public static double parse(String text) {
        try {
            // Group separators are removed before the decimal separator becomes a point: with
            // German separators "1.234,5" gives 1234.5.
            String t = clean(text.trim()).replace(decimalSeparator(), '.');
            return Double.parseDouble(t);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** A number in invariant form (point as decimal separator, comma grouping); NaN otherwise. */
    public static double parseAlternative(String text) {
        try {
            // "1,234.5" gives 1234.5, but "1,5" gives 15.
            return Double.parseDouble(text.trim().replace(",", ""));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** The value with a numeric picture ("#,##0.00", "0%"); an empty picture gives plain text. */
    public static String format(double value, String picture, boolean round, char decimalSeparator, char groupSeparator) {
        if (picture == null || picture.isEmpty())
            return format(value);
        // The root symbols with the passed characters make only those separators, not the locale,
        // appear in the output.
        DecimalFormatSymbols s = DecimalFormatSymbols.getInstance(Locale.ROOT);
        s.setDecimalSeparator(decimalSeparator);
        s.setGroupingSeparator(groupSeparator);
        // An 'x' in the picture acts as the '#' digit placeholder.
        DecimalFormat f = new DecimalFormat(picture.replace('x', '#'), s);
        // Without rounding, digits are cut off: 1.239 with "0.00" gives "1.23". With rounding,
        // DecimalFormat's half-even mode makes 0.125 give "0.12".
        if (!round)
            f.setRoundingMode(java.math.RoundingMode.DOWN);
        return f.format(value);
    }

    public static String formatWithPattern(double value, String picture, boolean round, boolean group, boolean negativeInParens) {
        // The absolute value is formatted, so the picture's own negative subpattern never applies;
        // the sign is added here.
        String text = format(Math.abs(value), picture, round, decimalSeparator(), groupSeparator());
        if (value < 0)
            return negativeInParens ? "(" + text + ")" : "-" + text;
        return text;
    }

    /** Rounded to fixed decimals, with or without the currency symbol before it and grouping. */
    public static String formatValue(double value, boolean currency, boolean group, int decimals) {
        // The currency symbol is quoted so DecimalFormat takes it literally. For example group
        // with 2 decimals gives "#,##0.00".
        String picture = (currency ? "'" + currencySymbol() + "'" : "") + (group ? "#,##0" : "0") + (decimals > 0 ? "." + "0".repeat(decimals) : "");
        return format(value, picture, true, decimalSeparator(), groupSeparator());
    }

    public static String format(int value, String picture, boolean round, boolean synthesized, boolean locked) {
        return format((double) value, picture, round, decimalSeparator(), groupSeparator());
    }
}
