package com.calnodor.layout;

/**
 * An office-math manual break (m:brk, property 15150): the operator it aligns at (m:alnAt, 1 to
 * 255), or none for a plain break.
 */
final class BreakSpec {
    private final int alignPos;

    BreakSpec(int alignPos) {
        this.alignPos = alignPos;
    }

    /** A plain break: no alignment position. */
    boolean isDefault() {
        // 0 or less means a plain break; 1 to 255 is the operator to align at.
        return alignPos < 1;
    }

    int getAlignPos() {
        return alignPos;
    }
}
