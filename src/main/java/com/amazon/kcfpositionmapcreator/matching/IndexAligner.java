package com.amazon.kcfpositionmapcreator.matching;

import com.amazon.yj.common.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Aligns two texts character by character (by code point) along their longest common
 * subsequence.
 */
public final class IndexAligner {
    private IndexAligner() {
    }

    /**
     * The alignment in order: (i, j) pairs a character of the first text with an equal one of the
     * second; (i, -1) and (-1, j) mark characters that only one text has.
     */
    public static List<Pair<Long, Long>> align(String first, String second) {
        int[] a = first.codePoints().toArray();
        int[] b = second.codePoints().toArray();
        // lcs[i][j] is the length of the longest common subsequence of a[i..] and b[j..]. The
        // extra last row and column stay 0. Memory is (n + 1) * (m + 1) ints.
        int[][] lcs = new int[a.length + 1][b.length + 1];
        for (int i = a.length - 1; i >= 0; i--) {
            for (int j = b.length - 1; j >= 0; j--) {
                lcs[i][j] = a[i] == b[j] ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        List<Pair<Long, Long>> result = new ArrayList<>();
        int i = 0;
        int j = 0;
        while (i < a.length || j < b.length) {
            // Indices are code point indices, not char indices. Pairing equal heads at once never
            // shortens the common subsequence.
            if (i < a.length && j < b.length && a[i] == b[j]) {
                result.add(new Pair<>((long) i++, (long) j++));
            } else if (j >= b.length || (i < a.length && lcs[i + 1][j] >= lcs[i][j + 1])) {
                result.add(new Pair<>((long) i++, -1L));
            } else {
                result.add(new Pair<>(-1L, (long) j++));
            }
        }
        return Collections.unmodifiableList(result);
    }
}
