package com.calnodor.layout;

/** Runs when a section's drawing has been prepared; nothing is registered to run. */
final class FinishHook {
    private FinishHook() {
    }

    /**
     * Has no effect, so calling it changes nothing.
     */
    static void run() {
    }
}
