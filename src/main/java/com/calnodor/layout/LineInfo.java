package com.calnodor.layout;

/**
 * What a laid-out part reports to the renderer that walks a chain of parts (FixedWidthFlow): whether
 * it is the final part of its chain, so the walk stops after it.
 */
class LineInfo {
    private final boolean isFinal;

    /**
     * True only for the last part of a chain.
     */
    LineInfo(boolean isFinal) {
        this.isFinal = isFinal;
    }

    boolean isFinal() {
        return isFinal;
    }
}
