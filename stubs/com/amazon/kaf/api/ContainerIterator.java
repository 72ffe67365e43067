// Stand-in for the book SDK (native code over SQLite in the original): the ContainerIterator type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ContainerIterator extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ContainerIterator() {
    }
    private transient java.util.List<com.amazon.kaf.api.Container> order;
    private int at;
    private void add(com.amazon.kaf.api.Container c) {
        if (c != null) {
            order.add(c);
            c.getChildren().forEach(this::add);
        }
    }
    public void advance() {
        at++;
    }
    public com.amazon.kaf.api.Container current() {
        if (order == null) {
            order = new java.util.ArrayList<>();
            add(kafAs(kafGet("arg0"), com.amazon.kaf.api.Container.class));
        }
        return at < order.size() ? order.get(at) : null;
    }
}
