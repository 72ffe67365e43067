/*
 * Converts CSS color text into the book's ARGB forms and back. toHexString turns #rgb, #rrggbb,
 * rgb(), rgba(), a small table of names and "transparent" into eight hex digits with alpha first;
 * toYJColor turns that into decimal text; toHtmlColor goes from hex back to #rrggbb or rgba().
 * Malformed input raises StyleMapPropertyException with INVALID_PROPERTY_VALUE, while null or
 * blank input gives "".
 */
package com.amazon.yjhtmlmapper.units;

import com.amazon.yjhtmlmapper.exception.MappingErrorCode;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Converts CSS colors (#rgb, #rrggbb, rgb(), rgba(), names) to the ARGB hex and decimal forms the
 * book uses, and back.
 */
public final class ColorUtils {
    /**
     * Lower-case color names mapped to six hex digits, filled once by the static block from an
     * array that alternates name and value.
     */
    private static final Map<String, String> NAMED = new HashMap<>();

    static {
        String[] names = {"black", "000000", "white", "ffffff", "red", "ff0000", "lime", "00ff00",
                "green", "008000", "blue", "0000ff", "yellow", "ffff00", "cyan", "00ffff", "aqua", "00ffff",
                "magenta", "ff00ff", "fuchsia", "ff00ff", "gray", "808080", "grey", "808080",
                "silver", "c0c0c0", "maroon", "800000", "olive", "808000", "purple", "800080",
                "teal", "008080", "navy", "000080", "orange", "ffa500"};
        for (int i = 0; i < names.length; i += 2) {
            NAMED.put(names[i], names[i + 1]);
        }
    }

    private ColorUtils() {
    }

    /**
     * The color as 8 hex digits AARRGGBB; "" for "transparent"-free input that holds no color.
     * The separator splits the parts of rgb()/rgba().
     */
    public static String toHexString(String color, String separator) throws StyleMapPropertyException {
        if (color == null) {
            return "";
        }
        String c = color.trim().toLowerCase(Locale.ENGLISH);
        if (c.isEmpty()) {
            return "";
        }
        try {
            if (c.startsWith("#")) {
                String hex = c.substring(1);
                if (hex.length() == 3) {
                    StringBuilder sb = new StringBuilder();
                    for (char ch : hex.toCharArray()) {
                        // The three-digit form doubles each digit, so "#f0a" becomes "ff00aa".
                        sb.append(ch).append(ch);
                    }
                    hex = sb.toString();
                }
                if (hex.length() != 6 || !hex.matches("[0-9a-f]{6}")) {
                    throw new StyleMapPropertyException(MappingErrorCode.INVALID_PROPERTY_VALUE, "Invalid color " + color);
                }
                // Hex colors carry no alpha, so they are made opaque: "#ff00aa" gives "ffff00aa".
                return "ff" + hex;
            }
            if (c.startsWith("rgb")) {
                int open = c.indexOf('(');
                int close = c.lastIndexOf(')');
                // The separator is a regular expression for split; with "," the text "rgb(255, 0,
                // 128)" yields three parts, trimmed below.
                String[] parts = c.substring(open + 1, close).split(separator);
                int alpha = 255;
                if (parts.length == 4) {
                    // Alpha is a fraction scaled to 0..255: 0.5 gives round(127.5) = 128, written
                    // as "80".
                    alpha = (int) Math.round(Double.parseDouble(parts[3].trim()) * 255);
                } else if (parts.length != 3) {
                    throw new StyleMapPropertyException(MappingErrorCode.INVALID_PROPERTY_VALUE, "Invalid color " + color);
                }
                StringBuilder sb = new StringBuilder(String.format("%02x", alpha));
                for (int i = 0; i < 3; i++) {
                    String p = parts[i].trim();
                    // Percent channels scale by 2.55, so "50%" gives 128; every channel is then
                    // clamped, so 300 is written as "ff".
                    int v = p.endsWith("%") ? (int) Math.round(Double.parseDouble(p.substring(0, p.length() - 1)) * 2.55)
                            : Integer.parseInt(p);
                    sb.append(String.format("%02x", Math.max(0, Math.min(255, v))));
                }
                return sb.toString();
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            // Bad numbers and a missing closing parenthesis, which makes substring fail, are
            // reported like any other invalid color.
            throw new StyleMapPropertyException(MappingErrorCode.INVALID_PROPERTY_VALUE, "Invalid color " + color);
        }
        // Names are tried only after the # and rgb forms, so "red" gives "ffff0000".
        String named = NAMED.get(c);
        if (named != null) {
            return "ff" + named;
        }
        if ("transparent".equals(c)) {
            return "00000000";
        }
        throw new StyleMapPropertyException(MappingErrorCode.INVALID_PROPERTY_VALUE, "Invalid color " + color);
    }

    /** The color as the decimal text of its ARGB value, or "" when it holds none. */
    public static String toYJColor(String color, String separator) throws StyleMapPropertyException {
        String hex = toHexString(color, separator);
        // The eight digits are parsed as a long because an opaque color exceeds int: "ffff0000"
        // becomes "4294901760".
        return hex.isEmpty() ? "" : Long.toString(Long.parseLong(hex, 16));
    }

    /**
     * A hex ARGB (or RGB) value as a CSS color: #rrggbb when opaque, else rgba(). With withAlpha
     * the rgba() form is always used.
     */
    public static String toHtmlColor(String hex, boolean withAlpha) {
        long value = Long.parseLong(hex, 16);
        // Only input longer than six digits carries alpha in its top byte; six-digit input counts
        // as opaque.
        int alpha = hex.length() > 6 ? (int) ((value >> 24) & 0xff) : 255;
        int r = (int) ((value >> 16) & 0xff);
        int g = (int) ((value >> 8) & 0xff);
        int b = (int) (value & 0xff);
        if (alpha == 255 && !withAlpha) {
            return String.format("#%02x%02x%02x", r, g, b);
        }
        // Alpha is written as a fraction of 255, so "80ff0000" yields rgba(255,0,0,...) with about
        // 0.502 as the last part.
        return "rgba(" + r + "," + g + "," + b + "," + (alpha / 255.0) + ")";
    }
}
