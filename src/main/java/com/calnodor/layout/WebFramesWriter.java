package com.calnodor.layout;

/**
 * Writes the frameset of a document saved as a frames page (w:frameset in the webSettings part).
 * The model keeps no frameset (no reader fills one), so a document has none to write.
 */
final class WebFramesWriter {
    private WebFramesWriter() {
    }

    /**
     * Writes nothing, so a saved webSettings part never holds a w:frameset.
     */
    static void write(Document2 document, XmlWriter writer) {
    }
}
