package com.calnodor.layout;

/**
 * The HTML division settings of a WordML document saved from a web page (w:divs). The model keeps
 * none, so the element is skipped with the reader's "not supported" warning.
 */
final class FontTableReader {
    private FontTableReader() {
    }

    static void read(WordMlDocumentReader ctx) {
        // Nothing of the element is kept. The reader moves past all of it.
        ctx.getReader().skipElement();
    }
}
