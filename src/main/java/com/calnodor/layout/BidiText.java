package com.calnodor.layout;

/** Direction tests on the bidi level of a run's text (CharStyle.getSpan). */
final class BidiText {
    private BidiText() {
    }

    /** An odd bidi level is right to left. */
    static boolean isRightToLeft(int level) {
        // Levels 1 and 3 are right to left; 0 and 2 are left to right.
        return (level & 1) != 0;
    }
}
