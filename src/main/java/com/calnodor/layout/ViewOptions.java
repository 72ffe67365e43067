package com.calnodor.layout;

/**
 * How tracked changes are shown in the layout (LayoutOptions.getViewOptions): when enabled, the
 * original view hides inserted and moved-to text, the final view hides deleted and moved-from text
 * (RangeApplier). Off unless set: all text is laid out.
 */
class ViewOptions {
    private boolean enabled;
    /**
     * Read only while enabled is true. False, the default, means the final view.
     */
    private boolean originalView;

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }

    boolean isOriginalView() {
        return originalView;
    }

    void setOriginalView(boolean value) {
        originalView = value;
    }
}
