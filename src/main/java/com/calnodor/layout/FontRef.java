package com.calnodor.layout;

/**
 * Font values of the run font attributes (230 ascii, 235 east Asian, 240 high ANSI, 270 complex
 * script): a font name as the readers store it, or a theme font code (0x10000 major, 0x20000 minor,
 * low bit 1 the Latin face) that the document theme turns into a name.
 */
final class FontRef {
    private FontRef() {
    }

    /** The font name the value stands for; "" for a theme code without a theme, null for no value. */
    static String resolve(Object value, ColorRef theme) {
        if (value instanceof Integer) {
            // Integer values are theme codes. Example: 0x20001 asks the theme for its minor Latin
            // face.
            return theme == null ? "" : theme.getFontName(((Integer) value).intValue());
        }
        // A null value passes through as null. A value that is neither an Integer nor a String
        // throws ClassCastException.
        return (String) value;
    }
}
