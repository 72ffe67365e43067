package com.calnodor.layout;

/** The property modifiers (a grpprl of sprms) of a run, paragraph or section of a DOC file. */
class FormattingEntry {
    private final byte[] data;

    FormattingEntry(byte[] data) {
        // The array is held as given, and getData returns that same array, so writes through it
        // change the entry.
        this.data = data;
    }

    byte[] getData() {
        return data;
    }
}
