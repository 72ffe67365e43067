package com.calnodor.layout;

/**
 * Told about each match of a find-and-replace before it is replaced. The result is 0 to replace
 * the match, 1 to skip it and 2 to stop.
 */
public interface ReplaceCallback {
    /**
     * Called once for each match before it is replaced; the args can change the replacement text.
     */
    int replacing(ReplacingArgs args) throws Exception;
}
