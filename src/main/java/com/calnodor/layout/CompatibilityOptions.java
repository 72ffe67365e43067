package com.calnodor.layout;

/** The compatibility options read with a document and written back with it. */
class CompatibilityOptions {
    /** The version of the word processor the document is laid out for (11, 12, 14, 15...); 0 when not set. */
    private int versionNumber;

    int getVersionNumber() {
        return this.versionNumber;
    }

    // Compatibility switches ElementConverter.buildDocument/needsWrapper read under these names; no reader
    // stores them, so each is off (false) and the layout keeps current behaviour.
    boolean suppressesSpaceBefore() { return false; }
    boolean J() { return false; }
    boolean I() { return false; }
    boolean p() { return false; }
    boolean K() { return false; }
    /**
     * Off, so tables take the current layout rather than the earlier one.
     */
    boolean usesEarlierTableLayout() { return false; }
    boolean N() { return false; }
    boolean u() { return false; }
    boolean aj() { return false; }
    boolean o() { return false; }
    boolean R() { return false; }
    boolean ac() { return false; }
    boolean ad() { return false; }
    boolean Q() { return false; }
    boolean i() { return false; }
    boolean q() { return false; }
    boolean ab() { return false; }
    boolean ao() { return false; }
    /** An integer compatibility setting (buildDocument's e(int)); not stored by any reader: 0. */
    int aA() { return 0; }
}
