package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the parts of a field code that the ODT field writer needs: the field's arguments and
 * switches, split as Word splits a code (whitespace apart, except inside double quotes).
 */
final class FieldUtils {
    /** The drawing fields: IMPORT, LINK, EMBED, INCLUDEPICTURE and SHAPE. */
    private static final int[] SHAPE_FIELDS = {55, 56, 58, 67, 95};

    private FieldUtils() {
    }

    /** The code's words; a quoted word keeps its quotes. */
    private static ArrayList<String> tokens(String code) {
        // A null code gives no words.
        ArrayList<String> tokens = new ArrayList<String>();
        if (code == null) {
            return tokens;
        }
        int i = 0;
        int n = code.length();
        while (i < n) {
            while (i < n && Character.isWhitespace(code.charAt(i))) {
                i++;
            }
            if (i >= n) {
                break;
            }
            int start = i;
            if (code.charAt(i) == '"') {
                i++;
                while (i < n && code.charAt(i) != '"') {
                    i++;
                }
                // Steps past the closing quote. An unclosed quote runs to the end of the code, so
                // '"a b' is one word.
                i = Math.min(i + 1, n);
            } else {
                while (i < n && !Character.isWhitespace(code.charAt(i))) {
                    i++;
                }
            }
            // Example: REF "My Mark" \h gives REF, "My Mark" and \h.
            tokens.add(code.substring(start, i));
        }
        return tokens;
    }

    private static String unquote(String value) {
        // A lone quote (length 1) is returned as it is.
        if (value.length() >= 2 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * The word after the key, quotes kept, "" when there is none: for the field's name (REF,
     * MERGEFIELD...) its first argument, for a switch ("\b", or "o" for \o) the switch's argument.
     */
    static String getArgument(String code, String key) {
        ArrayList<String> tokens = tokens(code);
        // A one-letter key without a backslash becomes a switch, so "o" finds \o. A longer key is
        // matched as given, so REF and "\@" both work.
        String switchName = key.startsWith("\\") || key.length() > 1 ? key : "\\" + key;
        // Only pairs are checked, so a key that is the last word has no argument. A following
        // switch is never taken as the argument. Case is ignored.
        for (int i = 0; i + 1 < tokens.size(); i++) {
            if (tokens.get(i).equalsIgnoreCase(switchName) && !tokens.get(i + 1).startsWith("\\")) {
                return tokens.get(i + 1);
            }
        }
        return "";
    }

    /** The word after the field's name (the bookmark of REF and PAGEREF), quotes kept; "" when a switch or nothing follows it. */
    static String getFirstArgument(String code) {
        ArrayList<String> tokens = tokens(code);
        // Example: PAGEREF _Toc1 \h gives _Toc1, and PAGEREF \h gives "".
        return tokens.size() > 1 && !tokens.get(1).startsWith("\\") ? tokens.get(1) : "";
    }

    /** The date and time picture of the \@ switch, without quotes; "" for none. */
    static String getFormatSwitch(String code) {
        return unquote(getArgument(code, "\\@"));
    }

    /** The ODF number format (style:num-format) of the \* switch: 1, I, i, A or a. */
    static String getNumberFormat(String code) {
        String format = unquote(getArgument(code, "\\*"));
        // The case of the word picks the numeral case: ROMAN gives I, while roman or Roman gives
        // i.
        if (format.equals("ROMAN")) {
            return "I";
        }
        if (format.equalsIgnoreCase("roman")) {
            return "i";
        }
        if (format.equals("ALPHABETIC")) {
            return "A";
        }
        if (format.equalsIgnoreCase("alphabetic")) {
            return "a";
        }
        // Any other format, or no \* switch, gives 1.
        return "1";
    }

    /**
     * The target of a HYPERLINK field: its address (put after the base when it is relative) and
     * "#bookmark" of its \l switch; null when it names neither. The meaning of the flag is not
     * known: unused.
     */
    static String getHyperlinkTarget(String code, String base, boolean flag) {
        String address = unquote(getFirstArgument(code));
        String bookmark = unquote(getArgument(code, "\\l"));
        if (address.isEmpty() && bookmark.isEmpty()) {
            return null;
        }
        // An address with a colon (a scheme or a drive) or a leading slash or backslash is
        // absolute and is left as it is.
        if (!address.isEmpty() && base != null && !base.isEmpty() && !address.contains(":") && !address.startsWith("/")
                && !address.startsWith("\\")) {
            // Base "docs" and address "a.doc" give "docs/a.doc"; a base that ends in a separator
            // gets no separator added.
            address = base.endsWith("/") || base.endsWith("\\") ? base + address : base + "/" + address;
        }
        // With only \l the target is "#bookmark" alone.
        return bookmark.isEmpty() ? address : address + "#" + bookmark;
    }

    /** The ODF text:display of a FILENAME field: "full" with the \p (path) switch, else "name-and-extension" (as a TEMPLATE field's). */
    static String getFileNameDisplay(String code) {
        for (String token : tokens(code)) {
            // Any word \p counts, in any case.
            if (token.equalsIgnoreCase("\\p")) {
                return "full";
            }
        }
        return "name-and-extension";
    }

    /** The name a SET field sets (its first argument), without quotes. */
    static String getVariableName(String code) {
        ArrayList<String> tokens = tokens(code);
        // A code with no second word gives "".
        return tokens.size() > 1 ? unquote(tokens.get(1)) : "";
    }

    /** The value a SET field gives the name: the words after the name, without quotes. */
    static String getVariableValue(String code, String name) {
        ArrayList<String> tokens = tokens(code);
        StringBuilder value = new StringBuilder();
        // Takes the words from the third on, up to the first switch, joined by single spaces: SET
        // x "a b" c gives "a b c".
        for (int i = 2; i < tokens.size() && !tokens.get(i).startsWith("\\"); i++) {
            if (value.length() > 0) {
                value.append(' ');
            }
            value.append(unquote(tokens.get(i)));
        }
        return value.toString();
    }

    /** A size in points as an ODF length in centimetres ("0.318cm"). */
    static String formatLength(double points) {
        // There are 72 points and 2.54 cm to the inch, so 9 pt gives 0.318cm. Locale.ROOT keeps
        // the decimal point a dot.
        return String.format(Locale.ROOT, "%.3fcm", points * 2.54 / 72);
    }

    /** Whether the field places a drawing (IMPORT, LINK, EMBED, INCLUDEPICTURE, SHAPE). */
    static boolean isShapeField(BoxElement field) {
        int type = field.getSize();
        for (int shapeType : SHAPE_FIELDS) {
            if (type == shapeType) {
                return true;
            }
        }
        return false;
    }
}
