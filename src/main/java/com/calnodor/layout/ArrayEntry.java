package com.calnodor.layout;

/** One element of an OfficeArt array property, as its little-endian words (ArrayPropertyRecord). */
class ArrayEntry {
    private final int[] words;

    ArrayEntry(int[] words) {
        // The array is kept and handed back as it is, with no copy.
        this.words = words;
    }

    int[] getWords() {
        return words;
    }
}
