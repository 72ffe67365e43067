package com.amazon.html.filter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Splits the declarations of a style attribute into (property, value) pairs, in order. Property
 * names are lower-cased; semicolons inside quotes or parentheses do not end a declaration, and
 * declarations without a colon or a value are left out.
 */
public final class CssParser {
    private CssParser() {
    }

    public static List<Map.Entry<String, String>> parse(String style) {
        List<Map.Entry<String, String>> result = new ArrayList<>();
        if (style == null) {
            return result;
        }
        List<String> declarations = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // The open quote character, or 0 outside quotes; only the same character closes it.
        char quote = 0;
        int depth = 0;
        for (char c : style.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '(') {
                depth++;
            } else if (c == ')' && depth > 0) {
                depth--;
            } else if (c == ';' && depth == 0) {
                declarations.add(current.toString());
                current.setLength(0);
                // The semicolon itself is not appended.
                continue;
            }
            current.append(c);
        }
        // Text after the last semicolon is a declaration too; an empty one is dropped below.
        declarations.add(current.toString());
        for (String declaration : declarations) {
            int colon = declaration.indexOf(':');
            // colon <= 0 also drops a declaration that starts with a colon, which has an empty
            // name.
            if (colon <= 0) {
                continue;
            }
            String name = declaration.substring(0, colon).trim().toLowerCase(Locale.ENGLISH);
            // The value keeps its case and inner quotes.
            String value = declaration.substring(colon + 1).trim();
            if (!name.isEmpty() && !value.isEmpty()) {
                result.add(new AbstractMap.SimpleEntry<>(name, value));
            }
        }
        return result;
    }
}
