package com.calnodor.layout;

/** How the document is shown when opened (Document2.getDisplaySettings). */
public class DisplaySettings {
    /**
     * Both fields start at false and 0 until set.
     */
    private boolean displayBackground;
    private int viewType;

    /** Whether the page background (Document2.getBackgroundShape) is shown. */
    public boolean isDisplayBackground() {
        return this.displayBackground;
    }

    public void setDisplayBackground(boolean value) {
        this.displayBackground = value;
    }

    /** The view the document opens in (0 none/normal as RTF sets it; the numbering of the others is not known). */
    int getViewType() {
        return this.viewType;
    }

    /**
     * Stored as given, with no range check.
     */
    void setViewType(int value) {
        this.viewType = value;
    }
}
