// Stand-in for the book SDK (native code over SQLite in the original): the Container type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class Container extends com.amazon.kaf.core.Container {
    private static final long serialVersionUID = 1L;
    public Container() {
    }
    public com.amazon.kaf.data.TextContainer getCaptionContent() {
        return kafChild("CaptionContent", com.amazon.kaf.data.TextContainer.class);
    }
    public com.amazon.kaf.data.Property getProperty(com.amazon.kaf.data.PropertySymbol a0) {
        return kafAs(kafGetProperty(a0), com.amazon.kaf.data.Property.class);
    }
    /** The text container type; the container's type when the SDK gave no other. */
    public <T> T getContainerType() {
        Object type = kafGet("ContainerType");
        return (T) (type != null ? type : kafAs(kafGet("Type"), com.amazon.kaf.data.KafTypes.ContainerType.class));
    }
    public java.util.List<com.amazon.kaf.model.Container> getContentList() {
        return kafList("ContentList");
    }
    public Object getContentType() {
        return kafGet("ContentType");
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    public com.amazon.kaf.data.TextContainer getListItemContent() {
        return kafChild("ListItemContent", com.amazon.kaf.data.TextContainer.class);
    }
    public com.amazon.kaf.data.TextContainer getTextContent() {
        return kafChild("TextContent", com.amazon.kaf.data.TextContainer.class);
    }
    public <T> T getType() {
        return (T) kafGet("Type");
    }
}
