package com.calnodor.layout;

import java.util.HashMap;

/**
 * Liang-style hyphenation patterns: each pattern (letters with digits between them, e.g. "a1b")
 * gives break values between letters; an odd value at a position allows a hyphen there.
 */
class HyphenationPatterns {
    private final HashMap<String, int[]> patterns = new HashMap<>();
    private int longest;

    void addPattern(String pattern) {
        StringBuilder letters = new StringBuilder();
        // Sized to the whole pattern, so it can hold every digit before the letters are counted.
        int[] values = new int[pattern.length() + 1];
        for (char c : pattern.toCharArray()) {
            if (Character.isDigit(c)) {
                // A digit belongs to the gap before the next letter. In "a1b" the 1 lands at index
                // 1, between a and b.
                values[letters.length()] = c - '0';
            } else {
                letters.append(c);
            }
        }
        // Trimmed to one value per gap, which is the letter count plus one. For "a1b" it keeps [0,
        // 1, 0].
        int[] kept = new int[letters.length() + 1];
        System.arraycopy(values, 0, kept, 0, kept.length);
        patterns.put(letters.toString(), kept);
        // Limits the length of the substrings that hyphenate tries.
        longest = Math.max(longest, letters.length());
    }

    /**
     * The break values of the word: entry i is the value before character i; no break is allowed
     * within limit characters of either end.
     */
    HyphenationResult hyphenate(String word, int limit) {
        // The dots let patterns match at the word's start and end, and they shift every position
        // by one.
        String text = "." + word.toLowerCase() + ".";
        int[] values = new int[text.length() + 1];
        for (int start = 0; start < text.length(); start++) {
            for (int end = start + 1; end <= Math.min(text.length(), start + longest); end++) {
                int[] found = patterns.get(text.substring(start, end));
                if (found != null) {
                    for (int k = 0; k < found.length; k++) {
                        // Where patterns overlap, the highest value at a gap wins.
                        values[start + k] = Math.max(values[start + k], found[k]);
                    }
                }
            }
        }
        int[] points = new int[word.length() + 1];
        // A limit below 1 counts as 1, so no break falls before the first or after the last
        // letter. For "table" with limit 2, only gaps 2 and 3 are kept.
        for (int i = Math.max(1, limit); i <= word.length() - Math.max(1, limit); i++) {
            // Index i + 1 of values is the gap before word character i, because of the leading
            // dot.
            points[i] = values[i + 1];
        }
        return new HyphenationResult(points);
    }
}
