/*
 * Static helpers that sort UTF-16 chars by code point range: C1 controls, private use, Cyrillic,
 * and characters a Mobi file may hold with no counterpart in the book. Each method reads one char
 * at a time, so a supplementary character is seen as two surrogate halves, not as one code point.
 * findCodePoints picks its range test by a type name, and isRepeatedRun checks whether a span is
 * one Cyrillic letter repeated.
 */
package com.amazon.kcfpositionmapcreator.util;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility methods for working with Unicode strings.
 *
 */
public class UnicodeUtils {
    /**
     * Counts chars from the start until the first one that is not a space; two spaces then "a"
     * gives 2, and an all-space string gives its full length. A null input throws.
     */
    public static int countLeadingSpaces(String input) {
        int spaceCount = 0;
        for (int i = 0; i < input.length(); i++) {
            String utf8Char = String.valueOf(input.charAt(i));
            int codePoint = utf8Char.codePointAt(0);

            // only no-break space and space count as leading spaces
            if (codePoint != 160 && codePoint != 32) {
                break;
            }
            spaceCount++;

        }
        return spaceCount;
    }

    public static Set<Integer> findCodePoints(String input, String type) {
        Set<Integer> codePoints = new HashSet<>();
        if (StringUtils.isBlank(input)) {
            return codePoints;
        }

        for (int i = 0; i < input.length(); i++) {
            String utf8Char = String.valueOf(input.charAt(i));
            int codePoint = utf8Char.codePointAt(0);
            boolean addCodePoint = false;
            // The type name is matched ignoring case; an unknown name matches nothing, so the
            // result is an empty set, as it is for blank input.
            switch (type.toLowerCase()) {
                case "c1":
                    addCodePoint = isC1Control(codePoint);
                    break;
                case "pua":
                    addCodePoint = isPrivateUse(codePoint);
                    break;
                case "cyrillic":
                    addCodePoint = isCyrillic(codePoint);
                    break;
                default:
                    break;
            }
            if (addCodePoint) {
                codePoints.add(codePoint);
            }
        }
        return codePoints;
    }

    public static boolean isRepeatedRun(String input, int start, int length) {
        if (StringUtils.isBlank(input)) {
            return false;
        }
        int end = start + length;
        // A span past the end gives false; for example, start 3 and length 4 on a 6-char string
        // needs an end of 7.
        if (end > input.length()) {
            return false;
        }

        char firstChar = input.charAt(start);
        int firstCodePoint = String.valueOf(firstChar).codePointAt(0);

        // Only Cyrillic runs qualify, so a run of any other repeated char, such as spaces, returns
        // false.
        if (!isCyrillic(firstCodePoint)) {
            return false;
        }

        // With a length of 1 the loop is skipped, so a single Cyrillic char counts as a run.
        for (int i = start + 1; i < end; i++) {
            if (input.charAt(i) != firstChar) {
                return false;
            }
        }

        return true;
    }

    public static Set<Integer> findC1Codes(String inputStr) {
        return findCodePoints(inputStr, "c1");
    }

    /**
     * True for a code point that a Mobi file may hold with no counterpart in the book: zero-width
     * and format characters, the soft hyphen, the byte order mark and C1 controls.
     */
    public static boolean isIgnorableCodePoint(int codePoint) {
        return codePoint == 0xad || codePoint == 0xfeff || inRange(codePoint, 0x200b, 0x200f)
                || inRange(codePoint, 0x2060, 0x2064) || isC1Control(codePoint);
    }

    public static boolean isC1Control(int codePoint) {
        return inRange(codePoint, 0x80, 0x9f);
    }

    public static boolean isCyrillic(int codePoint) {
        return inRange(codePoint, 0x400, 0x4ff);
    }

    public static boolean isPrivateUse(int codePoint) {
        return inRange(codePoint, 0xe000, 0xf8ff);
    }

    /**
     * Both bounds are inclusive, so 0x9f is a C1 control and 0xa0 is not.
     */
    private static boolean inRange(int num, int min, int max) {
        return num >= min && num <= max;
    }
}
