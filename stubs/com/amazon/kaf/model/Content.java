// Stand-in for the book SDK (native code over SQLite in the original): the Content type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class Content extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Content() {
    }
    public java.util.List<com.amazon.kaf.model.Container> getContainers() {
        return (java.util.List<com.amazon.kaf.model.Container>) (Object) kafList("Containers");
    }
}
