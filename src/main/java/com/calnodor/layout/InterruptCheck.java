package com.calnodor.layout;

/** Lets a long layout stop between walked items when its thread is interrupted. */
final class InterruptCheck {
    private InterruptCheck() {
    }

    /** Throws when the current thread has been interrupted; the interrupt flag stays set. */
    static void check() throws InterruptedException {
        // isInterrupted, unlike Thread.interrupted, does not clear the flag, so callers further up
        // still see the interrupt.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("The layout was interrupted.");
        }
    }
}
