package com.calnodor.layout;

/**
 * The end of the WordML w:styles element (WordMlDocumentReader, after StylesImporter.readStyles).
 * Plain: StylesImporter reads the element through to its end (styles, latent styles and the
 * rest), so nothing is left to read here.
 */
final class NoteReader {
    private NoteReader() {
    }

    static void readEnd(ParseContext ctx) {
    }
}
