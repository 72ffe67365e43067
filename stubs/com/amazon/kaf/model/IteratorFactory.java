// Stand-in for the book SDK (native code over SQLite in the original): the IteratorFactory type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class IteratorFactory extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public IteratorFactory() {
    }
    /** The content list of a container: its child containers, or for text its items. */
    public java.util.Iterator<?> createIterator(com.amazon.kaf.model.Container a0) {
        return new java.util.ArrayList<>(a0.getContentList()).iterator();
    }
    /** The items of a text container, text and embedded containers in order. */
    public java.util.Iterator<com.amazon.kaf.model.ContentItem> createIterator(com.amazon.kaf.model.TextContainer a0) {
        return new java.util.ArrayList<com.amazon.kaf.model.ContentItem>(a0.getContentList()).iterator();
    }
}
