package com.calnodor.layout;

/**
 * A list label's alignment (mode 0 left, 1 centred, 2 right) and its offset, as
 * LineWrapper.computeShift shifts a justified first line by them. A holder: it returns what it was given.
 */
final class LabelJustification {
    /** A left-aligned label with no offset. */
    static final LabelJustification LEFT = new LabelJustification(0, 0);

    private final int mode;
    private final int offset;

    /**
     * Mode and offset are not checked, so a mode outside 0 to 2 is kept as given.
     */
    LabelJustification(int mode, int offset) {
        this.mode = mode;
        this.offset = offset;
    }

    int getMode() {
        return mode;
    }

    int getOffset() {
        return offset;
    }
}
