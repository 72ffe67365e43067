package com.calnodor.layout;

/**
 * Names the ODT writer gives: the kinds of tracked change (Revision.getType), as warnings name
 * them, and the ODF name of a style.
 */
final class StyleNames {
    /**
     * Indexed by revision type: 0 is Insertion and 4 is Moving.
     */
    private static final String[] REVISION_TYPES = {"Insertion", "Deletion", "FormatChange", "StyleDefinitionChange", "Moving"};

    private StyleNames() {
    }

    /**
     * The ODF style name of a style: its name with each character that an XML name cannot hold
     * written as _XX_ (its hex code), as ODF encodes a display name ("heading 1" -> heading_20_1).
     */
    static String toStyleName(RuleItem style) {
        String name = style.getName();
        StringBuilder encoded = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Letters, digits, '-', '.' and '_' may stay, but not a leading digit, '-' or '.'.
            boolean allowed = Character.isLetterOrDigit(c) || c == '-' || c == '.' || c == '_';
            if (allowed && !(i == 0 && (Character.isDigit(c) || c == '-' || c == '.'))) {
                encoded.append(c);
            } else {
                // Hex is uppercase and unpadded: a space (0x20) gives _20_ and a leading '1' gives
                // _31_.
                encoded.append('_').append(Integer.toHexString(c).toUpperCase()).append('_');
            }
        }
        return encoded.toString();
    }

    static String typeName(int type) {
        // An unknown type prints as its number, so 7 gives "7" and a warning can still name it.
        return type >= 0 && type < REVISION_TYPES.length ? REVISION_TYPES[type] : Integer.toString(type);
    }

    /** The ODF table:align value of a table alignment (0 left, 1 center, 2 right). */
    static String alignmentName(int alignment) {
        switch (alignment) {
            case 1: return "center";
            case 2: return "right";
            // Any other value, negatives included, gives "left".
            default: return "left";
        }
    }

    /** The ODF (CSS) style of a border line style: none, solid, double, dotted, dashed. */
    static String getBorderStyle(int lineStyle) {
        switch (lineStyle) {
            case 0: return "none";
            case 3: case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18: case 19: case 20: case 21:
                return "double";
            case 6: return "dotted";
            case 7: case 8: case 9: case 22: return "dashed";
            // Every style not listed above, unknown ones included, draws solid.
            default: return "solid";
        }
    }

    /** The name part of a line end style (0 none, 1 arrow, 2 stealth, 3 diamond, 4 oval, 5 open). */
    static String getArrowStyle(int lineEnd) {
        switch (lineEnd) {
            case 1: return "Arrow";
            case 2: return "Stealth";
            case 3: return "Diamond";
            case 4: return "Oval";
            case 5: return "Open";
            default: return "None";
        }
    }

    /**
     * The share of the foreground colour of a shading pattern: 1 solid, 2-13 the percent patterns
     * (5, 10, 20, 25, 30, 40, 50, 60, 70, 75, 80, 90 %); one half for the stripe and cross patterns.
     */
    static double getShadingAlpha(int pattern) {
        // Index 0 gives no foreground and pattern 8 gives 0.5 (50 %).
        final double[] percents = {0, 100, 5, 10, 20, 25, 30, 40, 50, 60, 70, 75, 80, 90};
        if (pattern >= 0 && pattern < percents.length) {
            return percents[pattern] / 100.0;
        }
        // Patterns 14 and up, and negative ones, share one half.
        return 0.5;
    }
}
