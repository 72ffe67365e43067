// Stand-in for the book SDK (native code over SQLite in the original): the Container type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class Container extends com.amazon.kaf.api.Container {
    private static final long serialVersionUID = 1L;
    public Container() {
    }
    public <T> T get(com.amazon.kaf.model.PropertyKey a0) {
        return (T) kafGetProperty(a0);
    }
    public com.amazon.kaf.model.Content getContent() {
        return kafChild("Content", com.amazon.kaf.model.Content.class);
    }
    /** Its content list: the children the writer added, else the list itself. */
    public java.util.List<com.amazon.kaf.model.Container> getContentList() {
        java.util.List<Object> children = kafList("Child");
        java.util.List<com.amazon.kaf.model.Container> list = children.isEmpty() ? kafList("ContentList") : new java.util.ArrayList<>();
        for (Object child : children) {
            list.add(kafAs(child, com.amazon.kaf.model.Container.class));
        }
        return list;
    }
    public Object getFid() {
        return kafGet("Fid");
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    /** The kind given to the container; one the writer gave no kind is content. */
    public <T> T getKind() {
        Object kind = kafGet("Kind");
        return (T) (kind != null ? kind : com.amazon.kaf.model.ModelTypes.ContainerKind.CONTENT);
    }
    /** The layout: a KafTypes.LayoutType, or the layout property of a book read from KFX; else that of the storyline or children it holds. */
    public <T> T getLayout() {
        Object layout = kafGet("Layout");
        return (T) (layout != null ? layout : kafGet("Storyline") != null ? com.amazon.kaf.model.KafTypes.LayoutType.STORYLINE
                : !kafList("Child").isEmpty() ? com.amazon.kaf.model.KafTypes.LayoutType.CONTENT_LIST : null);
    }
    public String getName() {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Name"), String.class);
    }
    public <T> T getProperty(com.amazon.kaf.api.PropertyKey a0) {
        return (T) (Object) kafAs(kafGetProperty(a0), com.amazon.kaf.api.Property.class);
    }
    public java.util.List<com.amazon.kaf.model.PropertyKey> getPropertyKeys() {
        return kafPropertyKeys(com.amazon.kaf.model.PropertyKey.class);
    }
    public com.amazon.kaf.model.ResourceReference getResourceReference() {
        return kafChild("ResourceReference", com.amazon.kaf.model.ResourceReference.class);
    }
    public <T> T getStoryline() {
        return (T) kafGet("Storyline");
    }
    public java.util.List<com.amazon.kaf.model.StyleRun> getStyleRuns() {
        return (java.util.List<com.amazon.kaf.model.StyleRun>) (Object) kafList("StyleRuns");
    }
    public com.amazon.kaf.model.ModelTypes.ContainerType getType() {
        return kafAs(kafGet("Type"), com.amazon.kaf.model.ModelTypes.ContainerType.class);
    }
}
