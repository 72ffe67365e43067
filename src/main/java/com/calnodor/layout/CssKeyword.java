package com.calnodor.layout;

/**
 * One CSS value term: an identifier (keyword), string, number, length, percentage, colour, uri,
 * function or operator. The static constants are the keywords the reader compares against.
 * Types: 1 identifier, 2 string, 3 number, 4 length, 5 percentage, 6 uri, 7 hash colour,
 * 8 function, 9 operator.
 */
class CssKeyword {
    static final CssKeyword INHERIT = ident("inherit");
    static final CssKeyword AUTO = ident("auto");
    static final CssKeyword NONE = ident("none");
    static final CssKeyword HIDDEN = ident("hidden");
    static final CssKeyword VISIBLE = ident("visible");
    static final CssKeyword COLLAPSE = ident("collapse");
    static final CssKeyword SEPARATE = ident("separate");
    static final CssKeyword ABSOLUTE = ident("absolute");
    static final CssKeyword ALWAYS = ident("always");
    static final CssKeyword AVOID = ident("avoid");
    static final CssKeyword LEFT = ident("left");
    static final CssKeyword RIGHT = ident("right");
    static final CssKeyword CENTER = ident("center");
    static final CssKeyword CONTINUOUS = ident("continuous");
    static final CssKeyword INLINE = ident("inline");
    static final CssKeyword INLINE_BLOCK = ident("inline-block");
    static final CssKeyword NOWRAP = ident("nowrap");
    static final CssKeyword PRE = ident("pre");
    static final CssKeyword PRE_LINE = ident("pre-line");
    static final CssKeyword PRE_WRAP = ident("pre-wrap");
    /** The "/" between two parts of a value, e.g. font-size/line-height. */
    static final CssKeyword SEPARATOR = new CssKeyword(9, "/", Double.NaN, "");
    /** The "," between the items of a list value, e.g. font families. */
    static final CssKeyword COMMA = new CssKeyword(9, ",", Double.NaN, "");

    private final int type;
    private final String text;
    private final double number;
    private final String unit;

    CssKeyword(int type, String text, double number, String unit) {
        this.type = type;
        this.text = text;
        this.number = number;
        this.unit = unit == null ? "" : unit;
    }

    static CssKeyword ident(String name) {
        return new CssKeyword(1, name, Double.NaN, "");
    }

    /** A length of the given number in a unit code (0 px, 1 pt, 2 cm, 3 mm, 4 in, 5 pc, 6 em, 7 ex). */
    static CssKeyword length(double value, int unitCode) {
        String unit = UNITS[unitCode];
        return new CssKeyword(4, format(value) + unit, value, unit);
    }

    private static final String[] UNITS = {"px", "pt", "cm", "mm", "in", "pc", "em", "ex"};

    private static String format(double v) {
        return v == Math.rint(v) ? Long.toString((long) v) : Double.toString(v);
    }

    /** Reads one term from its text. */
    static CssKeyword parse(String token) {
        String t = token.trim();
        if (t.isEmpty()) {
            return new CssKeyword(1, "", Double.NaN, "");
        }
        char c = t.charAt(0);
        if (c == '"' || c == '\'') {
            String inner = t.length() >= 2 && t.charAt(t.length() - 1) == c ? t.substring(1, t.length() - 1) : t.substring(1);
            return new CssKeyword(2, inner, Double.NaN, "");
        }
        if (c == '#') {
            return new CssKeyword(7, t, Double.NaN, "");
        }
        if (t.equals("/") || t.equals(",")) {
            return new CssKeyword(9, t, Double.NaN, "");
        }
        String lower = t.toLowerCase();
        if (lower.startsWith("url(") && t.endsWith(")")) {
            String inner = t.substring(4, t.length() - 1).trim();
            if (inner.length() >= 2 && (inner.charAt(0) == '"' || inner.charAt(0) == '\'')) {
                inner = inner.substring(1, inner.length() - 1);
            }
            return new CssKeyword(6, inner, Double.NaN, "");
        }
        if (t.endsWith(")") && t.indexOf('(') > 0) {
            return new CssKeyword(8, t, Double.NaN, "");
        }
        int i = 0;
        if (i < t.length() && (t.charAt(i) == '+' || t.charAt(i) == '-')) i++;
        int digits = i;
        while (i < t.length() && (Character.isDigit(t.charAt(i)) || t.charAt(i) == '.')) i++;
        if (i > digits) {
            try {
                double v = Double.parseDouble(t.substring(0, i));
                String unit = t.substring(i).toLowerCase();
                if (unit.isEmpty()) return new CssKeyword(3, t, v, "");
                if (unit.equals("%")) return new CssKeyword(5, t, v, "%");
                return new CssKeyword(4, t, v, unit);
            } catch (NumberFormatException e) {
                // not a number: an identifier
            }
        }
        return new CssKeyword(1, t, Double.NaN, "");
    }

    int getType() {
        return type;
    }

    /** The token category of a reference: 14 for url(...), 5 for a string, else 0. */
    int getCategory() {
        return type == 6 ? 14 : type == 2 ? 5 : 0;
    }

    String getText() {
        return text;
    }

    double getNumber() {
        return number;
    }

    String getUnit() {
        return unit;
    }

    /** True when both are the same kind of term with the same text (keywords ignore case). */
    boolean matches(CssKeyword other) {
        return other != null && type == other.type && text.equalsIgnoreCase(other.text);
    }

    /** Same as matches. */
    boolean isKeyword(CssKeyword other) {
        return matches(other);
    }

    @Override
    public String toString() {
        return type == 2 ? "\"" + text + "\"" : type == 6 ? "url(" + text + ")" : text;
    }
}
