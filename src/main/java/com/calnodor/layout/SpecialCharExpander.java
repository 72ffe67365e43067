package com.calnodor.layout;

/**
 * The nodes a NUL character of the DOC text stands for (DocumentReader.insertChar). The
 * file format gives NUL no meaning in the text, so it stands for no node and is dropped.
 */
final class SpecialCharExpander {
    private SpecialCharExpander() {
    }

    static ContainerNode[] expand(DocumentBase document, ParagraphProperties cursor) {
        // Always an empty array, never null, so the caller inserts nothing for a NUL.
        return new ContainerNode[0];
    }
}
