package com.calnodor.layout;

/**
 * The direction run a character format puts its text in (CharStyle.getBidiRun). Formats of the same
 * direction share one run, so the line wrapper groups neighbouring boxes by comparing runs; only
 * right-to-left runs are active (they need bidi reordering).
 */
final class BidiRun {

    /**
     * These are the only two instances, so runs of the same direction are the same object and
     * compare by identity.
     */
    static final BidiRun LEFT_TO_RIGHT = new BidiRun(false);
    static final BidiRun RIGHT_TO_LEFT = new BidiRun(true);

    private final boolean active;

    private BidiRun(boolean active) {
        this.active = active;
    }

    boolean isActive() {
        return active;
    }
}
