package com.calnodor.layout;

/** Writes text-format colours as text: "#RRGGBB", or "scheme:N" for a theme colour. */
final class ColorNames {
    private ColorNames() {
    }

    /** Empty for no colour. */
    static String format(ColorValue value, ThemeContext context) {
        if (value == null) {
            return "";
        }
        if (value.isTheme()) {
            // Only the low 16 bits hold the scheme index; 0x20003 gives "scheme:3".
            return "scheme:" + (value.getCode() & 0xFFFF);
        }
        // Masked to 24 bits, so 0xFF00FF00 prints as #00FF00.
        return String.format("#%06X", value.getCode() & 0xFFFFFF);
    }
}
