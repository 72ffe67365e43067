package com.amazon.kcfpositionmapcreator.matching;

/**
 * Finds the longest run of text two texts share.
 */
public final class CommonTextFinder {
    private CommonTextFinder() {
    }

    /** The longest common substring (by code point) of the two texts; "" when they share none. */
    public static String findCommon(String first, String second) {
        int[] a = first.codePoints().toArray();
        int[] b = second.codePoints().toArray();
        // Only the previous row is kept. current[j] is the length of the common run ending at a[i
        // - 1] and b[j - 1], so memory grows with the second text only.
        int[] previous = new int[b.length + 1];
        int bestLength = 0;
        int bestEnd = 0;
        for (int i = 1; i <= a.length; i++) {
            int[] current = new int[b.length + 1];
            for (int j = 1; j <= b.length; j++) {
                if (a[i - 1] == b[j - 1]) {
                    current[j] = previous[j - 1] + 1;
                    // Strict greater-than keeps the first run found among runs of equal length.
                    // For example, "abcxyz" and "xyzabc" give "abc", not "xyz".
                    if (current[j] > bestLength) {
                        bestLength = current[j];
                        bestEnd = i;
                    }
                }
            }
            previous = current;
        }
        // When nothing matches, bestLength is 0 and the result is "". A null text fails with
        // NullPointerException.
        return new String(a, bestEnd - bestLength, bestLength);
    }
}
