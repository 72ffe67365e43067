package com.amazon.wordconverter.conversion;

/**
 * Stand-in for the licence server of the Word conversion library. No licence can be had here, so
 * it always refuses; nothing (key, setting or start option) makes it grant one.
 */
public final class LicenseChecker {

    /**
     * Only a private constructor, so the class holds static members alone and is never instanced.
     */
    private LicenseChecker() {
    }

    /**
     * Always false, so every caller must take the unlicensed path.
     */
    public static boolean isLicensed() {
        return false;
    }
}
