package com.calnodor.layout;

/**
 * Called by an HTML save for each font it is about to write out, so the caller can decide whether
 * the font file is written and whether it is cut down to the characters used.
 */
public interface FontSavingCallback {
    /**
     * An exception thrown here propagates out of FontSaver.createFontRules.
     */
    void fontSaving(FontSavingArgs args) throws Exception;
}
