package com.calnodor.layout;

/** The direct paragraph properties of a DOC paragraph (a PAPX): the style index followed by sprms. */
class ParagraphRun extends FormattingEntry {
    /**
     * The data holds the style index in its first two bytes and the sprms after them.
     */
    ParagraphRun(byte[] data) {
        super(data);
    }
}
