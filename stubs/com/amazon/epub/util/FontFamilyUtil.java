// Stand-in for the maker's font helper: the generic CSS family to fall back on for a font name.
package com.amazon.epub.util;

import java.util.Locale;

public class FontFamilyUtil {
    protected FontFamilyUtil() {
    }

    /** "serif", "sans-serif" or "monospace" for a known kind of font, else null. */
    public static String getFallbackFamily(String fontFamily) {
        if (fontFamily == null) {
            return null;
        }
        String name = fontFamily.toLowerCase(Locale.ROOT);
        if (name.contains("mono") || name.contains("courier") || name.contains("consol")) {
            return "monospace";
        }
        if (name.contains("sans") || name.contains("arial") || name.contains("helvetica") || name.contains("gothic")
                || name.contains("verdana") || name.contains("calibri")) {
            return "sans-serif";
        }
        if (name.contains("serif") || name.contains("times") || name.contains("georgia") || name.contains("garamond")
                || name.contains("mincho") || name.contains("cambria")) {
            return "serif";
        }
        return null;
    }
}
