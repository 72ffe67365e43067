package com.calnodor.layout;

/**
 * Replaces a field by its result: the field start, the code and the separator are removed with the
 * end character, and the result stays as plain content. A field without a result goes entirely.
 */
class FieldUnlinker {
    /** Turns the field into its result text (FieldSeparatorFixer: also keeps words apart and tells the field listener). */
    void unlink(ContentBlock field) throws Exception {
        // Removal and the listener calls all happen in FieldSeparatorFixer, so changes to
        // unlinking belong there.
        FieldSeparatorFixer.fixFieldSeparators(field);
    }
}
