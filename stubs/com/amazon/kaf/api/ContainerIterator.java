// Stand-in for the book SDK (native code over SQLite in the original): the ContainerIterator type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ContainerIterator extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ContainerIterator() {
    }
    public void advance() {
        kafSet("advance", Boolean.TRUE);
    }
    public com.amazon.kaf.api.Container current() {
        return com.amazon.kaf.KafNode.kafAs(kafGet("current"), com.amazon.kaf.api.Container.class);
    }
}
