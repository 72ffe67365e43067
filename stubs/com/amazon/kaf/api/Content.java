// Stand-in for the book SDK (native code over SQLite in the original): the Content type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class Content extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Content() {
    }
    public com.amazon.kaf.api.ContentOffset createOffset(int a0) {
        com.amazon.kaf.api.ContentOffset t = kafNew(com.amazon.kaf.api.ContentOffset.class); t.kafArgs(a0); return t;
    }
    public com.amazon.kaf.api.ContentPosition createPosition(long a0, com.amazon.kaf.api.ContentOffset a1) {
        com.amazon.kaf.api.ContentPosition t = kafNew(com.amazon.kaf.api.ContentPosition.class); t.kafArgs(a0, a1); return t;
    }
    /** Iterates the container and the containers inside it, depth first. */
    public com.amazon.kaf.api.ContainerIterator iterateContainers(com.amazon.kaf.api.Container a0) {
        com.amazon.kaf.api.ContainerIterator t = kafNew(com.amazon.kaf.api.ContainerIterator.class); t.kafArgs(a0); return t;
    }
}
