package com.calnodor.layout;

/**
 * The nodes an RTF special token stands for (RtfContentBuilder.addSplitToken). Nothing in
 * the tree shows the kinds, so every kind gives its text as one run.
 */
final class TokenFactory {
    private TokenFactory() {
    }

    static ContainerNode[] create(DocumentBase document, ParagraphProperties props, int kind, String text) {
        // The result is always a single NoteRef with the whole text, and kind is never read.
        return new ContainerNode[] {new NoteRef(document, text, props)};
    }
}
