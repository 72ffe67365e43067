// Stand-in for the book SDK (native code over SQLite in the original): the Container type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class Container extends com.amazon.kaf.data.Container {
    private static final long serialVersionUID = 1L;
    public Container() {
    }
    public void addChild(com.amazon.kaf.api.Container a0) {
        kafList("Child").add(a0);
    }
    public com.amazon.kaf.api.TextContainer asCaption() {
        return com.amazon.kaf.KafNode.kafAs(this, com.amazon.kaf.api.TextContainer.class);
    }
    public com.amazon.kaf.api.TextContainer asListItem() {
        return com.amazon.kaf.KafNode.kafAs(this, com.amazon.kaf.api.TextContainer.class);
    }
    public com.amazon.kaf.api.TextContainer asText() {
        return com.amazon.kaf.KafNode.kafAs(this, com.amazon.kaf.api.TextContainer.class);
    }
    public java.util.List<com.amazon.kaf.api.Container> getChildren() {
        return (java.util.List<com.amazon.kaf.api.Container>) (Object) kafList("Children");
    }
    /** The container type, given as such or as the container's type. */
    public <T> T getContainerType() {
        Object t = kafGet("ContainerType");
        return (T) (t != null ? t : kafAs(kafGet("Type"), com.amazon.kaf.api.Types.ContainerType.class));
    }
    public com.amazon.kaf.api.ContentContainer getContentContainer() {
        return kafChild("ContentContainer", com.amazon.kaf.api.ContentContainer.class);
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    /** The kind, given as such or as the container's type. */
    public <T> T getKind() {
        Object k = kafGet("Kind");
        return (T) (k != null ? k : kafAs(kafGet("Type"), com.amazon.kaf.api.ValueTypes.ContainerKind.class));
    }
    public long getPosition() {
        return com.amazon.kaf.KafNode.kafLongS(kafGet("Position"));
    }
    public com.amazon.kaf.api.Property getProperty(com.amazon.kaf.api.PropertyId a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGetProperty(a0), com.amazon.kaf.api.Property.class);
    }
    public <T> T getProperty(com.amazon.kaf.api.PropertyKey a0) {
        return (T) (Object) kafAs(kafGetProperty(a0), com.amazon.kaf.api.Property.class);
    }
    public java.util.List<com.amazon.kaf.api.PropertyId> getPropertyIds() {
        return kafPropertyKeys(com.amazon.kaf.api.PropertyId.class);
    }
    /** The reading order kind, given as such or by the storyline or the children the container holds. */
    public Object getReadingOrderKind() {
        Object k = kafGet("ReadingOrderKind");
        return k != null ? k : kafGet("Storyline") != null ? com.amazon.kaf.api.ValueTypes.ReadingOrderKind.STORYLINE
                : !kafList("Child").isEmpty() ? com.amazon.kaf.api.ValueTypes.ReadingOrderKind.CONTENT_LIST : null;
    }
    public <T> T getStoryline() {
        return (T) kafGet("Storyline");
    }
    public <T> T getType() {
        return (T) kafGet("Type");
    }
    /** The type and the layout are the container's own values too, as the reader reads them. */
    public void setProperty(com.amazon.kaf.api.PropertyId a0, com.amazon.kaf.api.Property a1) {
        kafPutProperty(a0, a1);
        String name = a0 == null ? null : kafAs(a0.getName(), String.class);
        if (a1 != null && ("Type".equals(name) || "Layout".equals(name))) {
            kafSet(name, a1.getSymbolValue());
        }
    }
}
