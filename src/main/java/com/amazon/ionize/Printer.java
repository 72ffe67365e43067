/*
 * Writes a value as the language prints it: null as the word null, string values in double quotes
 * with escapes, and any other value through String.valueOf.
 */
package com.amazon.ionize;

import java.io.IOException;

import com.amazon.y.J;

/**
 * Writes values the way the language prints them: strings quoted, Ion values as Ion text.
 */
final class Printer {
    private Printer() {
    }

    static void writeValue(Evaluator ctx, Appendable out, Object value) throws IOException, EvalException {
        if (value == null) {
            out.append("null");
        } else if (TextValues.isString(ctx, value) && !(value instanceof J && ((J) value).d())) {
            String text = TextValues.toJavaString(ctx, value);
            out.append('"');
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // Escaping quote and backslash keeps the printed text readable back, e.g. a"b
                // prints as "a\"b".
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c == '\n') {
                    out.append("\\n");
                } else if (c < 0x20) {
                    // Other control characters become a two-digit hex escape, e.g. a tab (0x09)
                    // prints as \x09.
                    out.append(String.format("\\x%02x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else {
            out.append(String.valueOf(value));
        }
    }
}
