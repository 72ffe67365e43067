package com.calnodor.layout;

/**
 * Applies a text format of a field argument: 1 upper case, 2 lower case, 3 each word capitalised,
 * 4 first letter capitalised. Null when the format changes nothing (0 or unknown).
 */
final class FieldFormatter {
    private FieldFormatter() {
    }

    static String format(String text, int format) {
        // Null rather than the text itself, so a caller can tell that nothing changed.
        if (text == null || format < 1 || format > 4) {
            return null;
        }
        return ExprUtil.applyCaseMode(text, format);
    }
}
