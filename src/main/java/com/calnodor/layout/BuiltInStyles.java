package com.calnodor.layout;

/**
 * The built-in styles that documents share, by style identifier (the sti of the Word binary
 * format): their names and types (1 paragraph, 2 character, 3 table, 4 list), and the fixed istds
 * 0 to 14 that the first of them keep in every document (Normal and the headings at 0 to 9,
 * Default Paragraph Font at 10, Normal Table at 11, No List at 12).
 */
final class BuiltInStyles {
    /**
     * Rows are {sti, type, name}. Both lookups scan in table order and return the first match, so
     * a duplicated sti or name would hide every later row.
     */
    private static final Object[][] TABLE = {
        {0, 1, "Normal"},
        {1, 1, "heading 1"}, {2, 1, "heading 2"}, {3, 1, "heading 3"}, {4, 1, "heading 4"},
        {5, 1, "heading 5"}, {6, 1, "heading 6"}, {7, 1, "heading 7"}, {8, 1, "heading 8"},
        {9, 1, "heading 9"},
        {10, 1, "index 1"}, {11, 1, "index 2"}, {12, 1, "index 3"}, {13, 1, "index 4"},
        {14, 1, "index 5"}, {15, 1, "index 6"}, {16, 1, "index 7"}, {17, 1, "index 8"},
        {18, 1, "index 9"},
        {19, 1, "toc 1"}, {20, 1, "toc 2"}, {21, 1, "toc 3"}, {22, 1, "toc 4"}, {23, 1, "toc 5"},
        {24, 1, "toc 6"}, {25, 1, "toc 7"}, {26, 1, "toc 8"}, {27, 1, "toc 9"},
        {29, 1, "footnote text"}, {30, 1, "annotation text"}, {31, 1, "header"},
        {32, 1, "footer"}, {34, 1, "caption"}, {38, 2, "footnote reference"},
        {39, 2, "annotation reference"}, {41, 2, "page number"}, {42, 2, "endnote reference"},
        {43, 1, "endnote text"}, {62, 1, "Title"}, {65, 2, "Default Paragraph Font"},
        {74, 1, "Subtitle"}, {85, 2, "Hyperlink"}, {86, 2, "FollowedHyperlink"},
        {87, 2, "Strong"}, {88, 2, "Emphasis"}, {105, 3, "Normal Table"}, {107, 4, "No List"},
        {153, 1, "List Paragraph"},
    };

    private BuiltInStyles() {
    }

    /** The fixed istd of a built-in style, or 4095 when the style has none. */
    static int getIstd(int styleIdentifier) {
        // Normal and heading 1 to heading 9 keep an istd equal to their sti.
        if (styleIdentifier >= 0 && styleIdentifier <= 9) {
            return styleIdentifier;
        }
        // Only these three stis beyond 0-9 have a fixed istd. Istds 13 and 14 pass isFixedIstd,
        // but getIstd never returns them.
        switch (styleIdentifier) {
            case 65:
                return 10;
            case 105:
                return 11;
            case 107:
                return 12;
            default:
                return RuleItem.NO_STYLE;
        }
    }

    /**
     * This covers the whole reserved range 0-14, which is wider than the 0-12 that getIstd hands
     * out.
     */
    static boolean isFixedIstd(int istd) {
        return istd >= 0 && istd <= 14;
    }

    static boolean isBuiltIn(RuleItem style) {
        return style.isBuiltIn();
    }

    /** The name of the built-in style with the identifier, null when the table has none. */
    static String getName(int styleIdentifier) {
        for (Object[] row : TABLE) {
            if ((Integer) row[0] == styleIdentifier) {
                return (String) row[2];
            }
        }
        return null;
    }

    /** The identifier of the built-in style with the name (case aside), 4094 for none. */
    static int getStyleIdentifier(String name) {
        for (Object[] row : TABLE) {
            // A null name throws here because row[2] is the receiver; a name in any letter case
            // matches.
            if (((String) row[2]).equalsIgnoreCase(name)) {
                return (Integer) row[0];
            }
        }
        return RuleItem.USER_STYLE;
    }

    /**
     * Makes the style the built-in one of the identifier. When that style has a fixed istd, the
     * style takes it and true is returned, unless the collection given already holds that istd;
     * otherwise the caller gives it an istd.
     */
    static boolean assignStyleIdentifier(RuleItem style, int styleIdentifier, RuleList styles, boolean keepIstd) {
        // The identifier is set even when false is returned, so the caller still has to supply an
        // istd.
        style.setStyleIdentifier(styleIdentifier);
        int istd = getIstd(styleIdentifier);
        // No istd is taken when keepIstd is set, when the sti has no fixed istd, or when another
        // style in the collection already holds it. A null collection skips the collision check.
        if (keepIstd || istd == RuleItem.NO_STYLE || (styles != null && styles.getStyleById(istd, false) != null)) {
            return false;
        }
        style.setIstd(istd);
        return true;
    }
}
