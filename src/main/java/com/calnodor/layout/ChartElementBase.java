package com.calnodor.layout;

/** The base of the chart part readers: skipping elements they do not read. */
abstract class ChartElementBase {
    /** Skips the current element with all its children. */
    static void skipSubtree(StyleElementReader reader) {
        reader.skipElement();
    }

    /** Skips the current element (an element the reader does not know). */
    static void skipElement(StyleElementReader reader) {
        // Same call as skipSubtree.
        reader.skipElement();
    }
}
