package com.calnodor.layout;

/** The break values of a hyphenated word (HyphenationPatterns.hyphenate): odd values allow a hyphen. */
class HyphenationResult {
    private final int[] points;

    HyphenationResult(int[] points) {
        this.points = points;
    }

    /**
     * The array itself is returned, so a caller's changes show in this result.
     */
    int[] getPoints() {
        return points;
    }
}
