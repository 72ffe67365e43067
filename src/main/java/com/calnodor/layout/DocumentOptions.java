package com.calnodor.layout;

/** The document's general options group (Document2.getOptions). */
public class DocumentOptions {
    /** Whether text counts leave out notes and shapes; off unless set. */
    boolean excludeNotesAndShapes;
    /** Whether a field result without a format switch keeps its own formatting (no CHARFORMAT source). */
    boolean formatRestricted;

    boolean isFormatRestricted() {
        return this.formatRestricted;
    }
}
