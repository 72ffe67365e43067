// Stand-in for the book SDK (native code over SQLite in the original): the ImageEntry type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class ImageEntry extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ImageEntry() {
    }
    public <T> T getId() {
        return (T) (Object) com.amazon.kaf.KafNode.kafLongS(kafId());
    }
}
