package com.amazon.kcfpositionmapcreator.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Character rules of position mapping: which text counts as blank, which Mobi characters may be
 * passed over, and which book characters a Mobi file writes as another character.
 */
public final class CharacterUtils {
    /** Book code point to the code point a Mobi file may hold in its place. */
    public static final Map<Integer, Integer> EQUIVALENT_CODE_POINTS;

    static {
        // The map goes one way only, from book to Mobi. Several book code points share one Mobi
        // code point, so it has no inverse.
        Map<Integer, Integer> map = new HashMap<>();
        map.put(0xa0, 0x20);     // no-break space
        map.put(0x2002, 0x20);   // en space
        map.put(0x2003, 0x20);   // em space
        map.put(0x2009, 0x20);   // thin space
        map.put(0x202f, 0x20);   // narrow no-break space
        map.put(0x2028, 0x0a);   // line separator
        map.put(0x2029, 0x0a);   // paragraph separator
        EQUIVALENT_CODE_POINTS = Collections.unmodifiableMap(map);
    }

    private CharacterUtils() {
    }

    /** True for null, empty text or text of white space (no-break spaces included) only. */
    public static boolean isBlank(String text) {
        // Character.isWhitespace excludes no-break spaces such as 0xa0 and 0x202f, and isSpaceChar
        // covers them. Empty text is blank, since allMatch holds on no code points.
        return text == null || text.codePoints().allMatch(cp -> Character.isWhitespace(cp) || Character.isSpaceChar(cp));
    }

    /** True for text that shows nothing: blank or made of ignorable characters only. */
    public static boolean isEmptyContent(String text) {
        // This is the isBlank test plus ignorable code points.
        return text == null || text.codePoints().allMatch(
                cp -> Character.isWhitespace(cp) || Character.isSpaceChar(cp) || UnicodeUtils.isIgnorableCodePoint(cp));
    }

    /** True for Mobi text that needs no counterpart in the book: line breaks, tabs and returns. */
    public static boolean isSkippableText(String text) {
        // Testing chars rather than code points is enough here, because only three ASCII
        // characters are accepted. Null and empty text are skippable.
        return text == null || text.isEmpty() || text.chars().allMatch(c -> c == '\n' || c == '\r' || c == '\t');
    }

    /** True for a Mobi code point that needs no counterpart in the book. */
    public static boolean isSkippableCodePoint(int codePoint) {
        return UnicodeUtils.isIgnorableCodePoint(codePoint);
    }

    /** The text of a content item: a code point or a string. */
    public static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Integer) {
            // An Integer becomes one or two chars. An invalid code point makes Character.toChars
            // throw IllegalArgumentException.
            return new String(Character.toChars((Integer) value));
        }
        return value.toString();
    }
}
