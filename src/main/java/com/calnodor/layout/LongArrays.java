package com.calnodor.layout;

/** Helpers for arrays of packed points. */
final class LongArrays {
    private LongArrays() {
    }

    /** The points without consecutive repeats (a path need not visit a point twice in a row). */
    static long[] compact(long[] points) {
        if (points.length == 0) {
            // The empty array itself is returned; any other input gets a new array.
            return points;
        }
        long[] result = new long[points.length];
        int n = 0;
        for (long p : points) {
            // Only neighbours are compared: {1, 1, 2, 1} becomes {1, 2, 1}.
            if (n == 0 || result[n - 1] != p) {
                result[n++] = p;
            }
        }
        return java.util.Arrays.copyOf(result, n);
    }
}
