package com.amazon.kcfpositionmapcreator.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Latin ligature characters, which a Mobi file may hold as their separate letters.
 */
public final class LigatureUtils {
    private static final Map<String, String> LIGATURES = new HashMap<>();

    static {
        LIGATURES.put("\ufb00", "ff");
        LIGATURES.put("\ufb01", "fi");
        LIGATURES.put("\ufb02", "fl");
        LIGATURES.put("\ufb03", "ffi");
        LIGATURES.put("\ufb04", "ffl");
        LIGATURES.put("\ufb05", "st");
        // Both characters expand to "st", so an expansion cannot be mapped back to one ligature.
        LIGATURES.put("\ufb06", "st");
        LIGATURES.put("\u0132", "IJ");
        LIGATURES.put("\u0133", "ij");
        LIGATURES.put("\u0152", "OE");
        LIGATURES.put("\u0153", "oe");
    }

    private LigatureUtils() {
    }

    public static boolean isLigature(String text) {
        // The whole text must be one ligature character. Text that merely contains a ligature
        // gives false.
        return text != null && LIGATURES.containsKey(text);
    }

    /** The letters of the ligature; other text comes back unchanged. */
    public static String expandLigature(String text) {
        // Null text comes back as null, because HashMap.get accepts a null key.
        String letters = LIGATURES.get(text);
        return letters == null ? text : letters;
    }
}
