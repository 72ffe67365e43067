package com.calnodor.layout;

/**
 * The save pass's wrap step for the formats with save flag 32 (HTML, text, ODT): a paragraph
 * whose text wrapping these formats would need to change. The model's paragraphs carry no wrap
 * setting of their own (wrapping belongs to the shapes, which are written as they are), so a
 * paragraph is left as it is.
 */
class WrapWriter {
    /**
     * Changes nothing, so calling it any number of times on any paragraph has no effect.
     */
    void processParagraph(ElementNode paragraph) {
    }
}
