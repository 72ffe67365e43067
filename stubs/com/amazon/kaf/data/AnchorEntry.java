// Stand-in for the book SDK (native code over SQLite in the original): the AnchorEntry type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class AnchorEntry extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public AnchorEntry() {
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    public com.amazon.kaf.data.Property getProperty(com.amazon.kaf.data.PropertySymbol a0) {
        return kafAs(kafGetProperty(a0), com.amazon.kaf.data.Property.class);
    }
    public com.amazon.kaf.data.Position getPosition() {
        return kafChild("Position", com.amazon.kaf.data.Position.class);
    }
}
