/*
 * Expands composite format strings. format walks the text once, copying plain characters and
 * turning doubled braces into single ones, and hands each {…} item to appendItem. appendItem
 * splits off the index, alignment and spec, gets the value's text from formatValue and pads it.
 * formatValue chooses the conversion from the spec's first letter and reads any digits after it;
 * hex and pad serve its x and D cases.
 */
package app.stream;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

/**
 * The one composite formatter behind every {@code format} helper: {@code {index[,alignment][:spec]}}
 * placeholders, {@code {{} and {@code }}} for literal braces, apostrophes left as they are.
 * Specs: x/X (hex, optional width: {@code {0:x4}}), D (decimal, zero padded), F/N (fixed point,
 * N with grouping), E (exponent), P (percent), G or none (the value's text). A null argument
 * gives an empty string.
 */
public class StringFormat {
    protected StringFormat() {
    }

    public static String format(String format, Object... args) {
        // A null varargs array, as from passing a lone null, counts as one null argument, so "{0}"
        // gives the empty string rather than an index error.
        if (args == null)
            args = new Object[]{null};
        StringBuilder out = new StringBuilder(format.length() + 16);
        int n = format.length();
        for (int i = 0; i < n; i++) {
            char c = format.charAt(i);
            if (c == '{') {
                if (i + 1 < n && format.charAt(i + 1) == '{') {
                    out.append('{');
                    i++;
                    continue;
                }
                // The item ends at the first '}' after the opening brace, so an item cannot hold a
                // brace itself, and a '{' with no later '}' is rejected.
                int end = format.indexOf('}', i);
                if (end < 0)
                    throw new IllegalArgumentException("Input string was not in a correct format: " + format);
                appendItem(out, format.substring(i + 1, end), args, format);
                i = end;
            } else if (c == '}') {
                // A doubled "}}" gives one brace; a lone '}' outside an item is copied as it is
                // rather than rejected.
                if (i + 1 < n && format.charAt(i + 1) == '}')
                    i++;
                out.append('}');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void appendItem(StringBuilder out, String item, Object[] args, String format) {
        String spec = null;
        int colon = item.indexOf(':');
        if (colon >= 0) {
            spec = item.substring(colon + 1);
            item = item.substring(0, colon);
        }
        // A positive alignment right-aligns by padding on the left and a negative one left-aligns:
        // "{0,5}" with "ab" gives "   ab", "{0,-5}" gives "ab   ". Text longer than the width is
        // not cut. A blank alignment counts as 0.
        int alignment = 0;
        int comma = item.indexOf(',');
        if (comma >= 0) {
            String a = item.substring(comma + 1).trim();
            alignment = a.isEmpty() ? 0 : Integer.parseInt(a);
            item = item.substring(0, comma);
        }
        int index;
        try {
            index = Integer.parseInt(item.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Input string was not in a correct format: " + format);
        }
        if (index < 0 || index >= args.length)
            throw new IllegalArgumentException("Index (zero based) must be less than the size of the argument list: " + format);
        String text = formatValue(args[index], spec);
        int pad = Math.abs(alignment) - text.length();
        if (pad > 0 && alignment > 0)
            out.append(" ".repeat(pad));
        out.append(text);
        if (pad > 0 && alignment < 0)
            out.append(" ".repeat(pad));
    }

    /** One value with a spec such as "x4", "D2", "F3" or null. */
    public static String formatValue(Object value, String spec) {
        if (value == null)
            return "";
        // Non-numbers and values without a spec use their own text, except that Booleans print as
        // "True" or "False".
        if (spec == null || spec.isEmpty() || !(value instanceof Number))
            return value instanceof Boolean ? ((Boolean) value ? "True" : "False") : value.toString();
        char kind = spec.charAt(0);
        int digits = -1;
        if (spec.length() > 1) {
            try {
                // Digits after the letter are the width for x and D and the precision for the
                // others; unparsable digits, as in "x4z", fall back to the value's own text.
                digits = Integer.parseInt(spec.substring(1));
            } catch (NumberFormatException e) {
                return value.toString();
            }
        }
        Number number = (Number) value;
        switch (kind) {
            case 'x':
            case 'X': {
                String hex = hex(number);
                if (kind == 'X')
                    hex = hex.toUpperCase(Locale.ROOT);
                return pad(hex, digits);
            }
            case 'd':
            case 'D': {
                long v = number.longValue();
                // The sign goes before the zero padding: -5 with "D3" pads "5" to "005" and gives
                // "-005".
                String s = pad(Long.toString(Math.abs(v)), digits);
                return v < 0 ? "-" + s : s;
            }
            case 'f':
            case 'F':
                return String.format(Locale.ROOT, "%." + (digits < 0 ? 2 : digits) + "f", number.doubleValue());
            case 'n':
            case 'N':
                return String.format(Locale.ROOT, "%,." + (digits < 0 ? 2 : digits) + "f", number.doubleValue());
            case 'e':
            case 'E': {
                String s = String.format(Locale.ROOT, "%." + (digits < 0 ? 6 : digits) + "e", number.doubleValue());
                return kind == 'E' ? s.toUpperCase(Locale.ROOT) : s;
            }
            case 'p':
            case 'P':
                // The value is scaled by 100 and followed by a space and '%': 0.125 with "P1"
                // gives "12.5 %".
                return String.format(Locale.ROOT, "%." + (digits < 0 ? 2 : digits) + "f %%", number.doubleValue() * 100);
            default:
                return value.toString();
        }
    }

    /**
     * Byte and Short are masked to their own width, so -1 gives "ff" or "ffff"; Long, Double and
     * other types go through longValue, so fractions are dropped.
     */
    private static String hex(Number number) {
        if (number instanceof Byte)
            return Integer.toHexString(number.byteValue() & 0xff);
        if (number instanceof Short)
            return Integer.toHexString(number.shortValue() & 0xffff);
        if (number instanceof Integer)
            return Integer.toHexString(number.intValue());
        if (number instanceof BigInteger)
            return ((BigInteger) number).toString(16);
        if (number instanceof BigDecimal)
            return ((BigDecimal) number).toBigInteger().toString(16);
        return Long.toHexString(number.longValue());
    }

    private static String pad(String s, int width) {
        return width > s.length() ? "0".repeat(width - s.length()) + s : s;
    }
}
