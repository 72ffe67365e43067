package com.calnodor.layout;

/** Whether a fixed-page format checks spelling while it saves; off until set. */
class SpellSource {
    /**
     * Starts false; only setEnabled turns checking on.
     */
    private boolean enabled;

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }
}
