package com.calnodor.layout;

/** Content options of the document; tracks whether the content was modified since loading. */
public class ContentOptions {
    /**
     * Starts false; only setModified changes it.
     */
    private boolean modified;

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Off by default.
     */
    private boolean backslashMapped;

    /** Japanese text shows a backslash as the yen sign (the font for it is looked up as U+00A5). */
    public boolean isBackslashMapped() {
        return this.backslashMapped;
    }

    public void setBackslashMapped(boolean backslashMapped) {
        this.backslashMapped = backslashMapped;
    }
}
