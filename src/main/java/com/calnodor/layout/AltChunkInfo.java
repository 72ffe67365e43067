package com.calnodor.layout;

/**
 * An altChunk of a DOCX body (a whole document embedded by reference), queued while the body is
 * read and imported after it: the placeholder node it replaces, the node that was current when it
 * was met, the loaded chunk document, its import mode (attach as a new document or not) and
 * whether the chunk split the paragraph or content control it stood in.
 */
class AltChunkInfo {
    private final NodeList2 element;
    /**
     * The node current when the chunk was met, used to place the import once the body is read.
     */
    private final ContainerNode container;
    private final Document2 chunkDocument;
    private final int matchSource;
    private final boolean split;

    AltChunkInfo(NodeList2 element, ContainerNode container, Document2 chunkDocument, int matchSource, boolean split) {
        this.element = element;
        this.container = container;
        this.chunkDocument = chunkDocument;
        this.matchSource = matchSource;
        this.split = split;
    }

    NodeList2 getElement() {
        return element;
    }

    ContainerNode getContainer() {
        return container;
    }

    Document2 getChunkDocument() {
        return chunkDocument;
    }

    int getMatchSource() {
        return matchSource;
    }

    boolean isSplit() {
        return split;
    }
}
