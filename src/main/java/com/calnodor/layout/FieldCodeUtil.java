package com.calnodor.layout;

/** Helpers for the text of field codes. */
final class FieldCodeUtil {
    private FieldCodeUtil() {
    }

    /** The quote that encloses an argument of a field code; it is taken off when the argument is read. */
    static boolean isSeparatorChar(char ch) {
        // Only the double quote counts; a single quote does not enclose an argument.
        return ch == '"';
    }

    /** The text of an argument's nodes, fields in it included as their results. */
    static String buildCode(FieldInfo info) throws Exception {
        return TextCollector.collectText(info.getRange());
    }
}
