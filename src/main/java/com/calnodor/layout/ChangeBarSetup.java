package com.calnodor.layout;

/**
 * Where the change bars beside changed lines go (DrawingPainter): enabled or not, and the mode
 * (1 left border, 3 right border, 5 outside border: left or right by page side; others left).
 * No document reader fills a change-bar setting, so every story has the empty one
 * (EditorBase.getSetup): no change bars.
 */
class ChangeBarSetup {
    /**
     * Disabled with mode 0; both fields are final, so this one instance can serve every story.
     */
    static final ChangeBarSetup NONE = new ChangeBarSetup(false, 0);

    private final boolean enabled;
    private final int mode;

    ChangeBarSetup(boolean enabled, int mode) {
        this.enabled = enabled;
        this.mode = mode;
    }

    boolean isEnabled() {
        return enabled;
    }

    int getMode() {
        return mode;
    }
}
