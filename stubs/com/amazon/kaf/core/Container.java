// Stand-in for the book SDK (native code over SQLite in the original): the Container type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class Container extends com.amazon.kaf.book.Container {
    private static final long serialVersionUID = 1L;
    public Container() {
    }
    public com.amazon.kaf.core.ImageContainer asImage() {
        return com.amazon.kaf.KafNode.kafAs(this, com.amazon.kaf.core.ImageContainer.class);
    }
    public com.amazon.kaf.core.TextContainer asText() {
        return com.amazon.kaf.KafNode.kafAs(this, com.amazon.kaf.core.TextContainer.class);
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    /** The kind of the container; its type when no kind was given. */
    public <T> T getKind() {
        Object kind = kafGet("Kind");
        return (T) (kind != null ? kind : kafGet("Type"));
    }
    public com.amazon.kaf.core.Property getLayoutProperty() {
        return kafChild("LayoutProperty", com.amazon.kaf.core.Property.class);
    }
    public com.amazon.kaf.core.Property getProperty(com.amazon.kaf.core.PropertySymbol a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGetProperty(a0), com.amazon.kaf.core.Property.class);
    }
    public java.util.List<com.amazon.kaf.core.PropertySymbol> getPropertySymbols() {
        return kafPropertyKeys(com.amazon.kaf.core.PropertySymbol.class);
    }
    public <T> T getType() {
        return (T) kafGet("Type");
    }
}
