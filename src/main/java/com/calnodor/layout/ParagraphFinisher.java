package com.calnodor.layout;

/**
 * The end of a WordML paragraph (TagHandler.readParagraphs), before it is closed. Plain: the DOCX
 * paragraph reader (ParagraphParser) closes its paragraph with nothing more to do, and no step of
 * the WordML reader is left for the end, so nothing is done.
 */
final class ParagraphFinisher {
    private ParagraphFinisher() {
    }

    /**
     * It has no body, so calling it leaves the paragraph unchanged.
     */
    static void finish(ElementNode paragraph) {
    }
}
