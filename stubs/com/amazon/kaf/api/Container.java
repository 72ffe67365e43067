// Stand-in for the book SDK (native code over SQLite in the original): the Container type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class Container extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Container() {
    }
    public void addChild(com.amazon.kaf.api.Container a0) {
        kafList("Child").add(a0);
    }
    public Object asCaption() {
        return this;
    }
    public Object asListItem() {
        return this;
    }
    public Object asText() {
        return this;
    }
    public java.util.List<com.amazon.kaf.api.Container> getChildren() {
        return (java.util.List<com.amazon.kaf.api.Container>) (Object) kafList("Children");
    }
    public Object getContainerType() {
        return kafGet("ContainerType");
    }
    public Object getContentContainer() {
        return kafGet("ContentContainer");
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    public Object getKind() {
        return kafGet("Kind");
    }
    public Object getPosition() {
        return kafGet("Position");
    }
    public Object getProperty(com.amazon.kaf.api.PropertyId a0) {
        return kafGet("Property", a0);
    }
    public com.amazon.kaf.api.Property getProperty(com.amazon.kaf.api.PropertyKey a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Property", a0), com.amazon.kaf.api.Property.class);
    }
    public java.util.List<com.amazon.kaf.api.PropertyId> getPropertyIds() {
        return (java.util.List<com.amazon.kaf.api.PropertyId>) (Object) kafList("PropertyIds");
    }
    public Object getReadingOrderKind() {
        return kafGet("ReadingOrderKind");
    }
    public Object getStoryline() {
        return kafGet("Storyline");
    }
    public Object getType() {
        return kafGet("Type");
    }
    public void setProperty(com.amazon.kaf.api.PropertyId a0, com.amazon.kaf.api.Property a1) {
        kafPut("Property", a1, a0);
    }
}
