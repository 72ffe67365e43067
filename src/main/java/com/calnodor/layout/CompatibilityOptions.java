package com.calnodor.layout;

/** The compatibility options read with a document and written back with it. */
class CompatibilityOptions {
    /** The version of the word processor the document is laid out for (11, 12, 14, 15...); 0 when not set. */
    private int versionNumber;

    int getVersionNumber() {
        return this.versionNumber;
    }
}
