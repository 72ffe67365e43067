package com.calnodor.layout;

/**
 * A colour of a text format: an RGB value (0xRRGGBB) or a theme colour code (0x20000 plus the
 * scheme index, as the defaults of StyleConverter give them).
 */
final class ColorValue {
    private static final int THEME_FLAG = 0x20000;
    private final int code;

    private ColorValue(int code) {
        this.code = code;
    }

    /** A theme colour code or RGB value as it is. */
    static ColorValue fromCode(int code) {
        return new ColorValue(code);
    }

    /** "#RRGGBB" (or "RRGGBB") as an RGB value, "scheme:N" as theme colour N. */
    static ColorValue parse(String text) {
        String s = text.trim();
        if (s.startsWith("scheme:")) {
            // "scheme:4" becomes 0x20004; the index is read as decimal, not hex.
            return new ColorValue(THEME_FLAG | Integer.parseInt(s.substring(7)));
        }
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        // Parsed as hex and masked to 24 bits; text that is not hex throws NumberFormatException.
        return new ColorValue(Integer.parseInt(s, 16) & 0xFFFFFF);
    }

    /** A stored colour value (a ColorValue, or a theme colour code / RGB value as an Integer); null when it is neither. */
    static ColorValue fromValue(Object value, ThemeContext context) {
        if (value instanceof ColorValue) {
            return (ColorValue) value;
        }
        if (value instanceof Integer) {
            // An Integer is taken as it is, whether it is a theme code or an RGB value.
            return new ColorValue((Integer) value);
        }
        return null;
    }

    boolean isTheme() {
        // Only bits 16-23 decide; the low 16 bits are the scheme index.
        return (code & 0xFF0000) == THEME_FLAG;
    }

    int getCode() {
        return code;
    }

    /** The RGB value, a theme colour resolved against the theme. */
    int toRgb(ThemeContext context) {
        if (!isTheme()) {
            return code & 0xFFFFFF;
        }
        // Without a context, the built-in default theme is used.
        ColorRef theme = context != null ? context.getTheme() : ColorRef.DEFAULT;
        // Alpha is dropped; only the 24 RGB bits are returned.
        return theme.getArgb(code & 0xFFFF).toArgb() & 0xFFFFFF;
    }
}
