package com.calnodor.layout;

/**
 * A run formatting that the runs of a field result take over (NoteStyleApplier): the attributes of
 * the run the result is formatted as. Run properties (ParagraphProperties) are one.
 */
interface StyleItem {
    /** The attribute of the key, null when it is not set. */
    Object get(int key);

    /** A copy for a run to keep as its own formatting. */
    ParagraphProperties deepClone();
}
