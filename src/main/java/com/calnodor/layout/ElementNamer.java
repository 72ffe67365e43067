package com.calnodor.layout;

/**
 * The id of a WordML element in a name table of the reader (NamespaceAttributeReader's
 * defaultIntValue hook, which nothing calls). Plain: the WordML readers dispatch on their own
 * NameIndex tables by name, so no element has an id here (-1, as ElementReaderBase answers).
 */
final class ElementNamer {
    private ElementNamer() {
    }

    /**
     * Answers -1 for every name, whatever localName holds.
     */
    static int nameOf(String localName) {
        return -1;
    }
}
