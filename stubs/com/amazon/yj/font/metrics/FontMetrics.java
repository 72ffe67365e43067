// Stand-in for the maker's font-metrics table: the x-height as a share of the em.
package com.amazon.yj.font.metrics;

public final class FontMetrics {
    /** CSS takes 1ex as 0.5em when the font's x-height is not known. */
    public static final double EX_TO_EM = 0.5;

    private FontMetrics() {
    }
}
