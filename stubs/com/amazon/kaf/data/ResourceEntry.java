// Stand-in for the book SDK (native code over SQLite in the original): the ResourceEntry type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class ResourceEntry extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ResourceEntry() {
    }
    /** The file of the resource: the path it was given, else the file its location names. */
    public String getFilePath() {
        Object path = kafGet("FilePath");
        String location = path != null ? String.valueOf(path) : kafAs(kafAs(kafGetProperty("Location"), com.amazon.kaf.data.Property.class).getText(null), String.class);
        return location != null && location.startsWith("file:") ? new java.io.File(java.net.URI.create(location)).getPath() : location;
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    public com.amazon.kaf.data.Property getProperty(com.amazon.kaf.data.PropertySymbol a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGetProperty(a0), com.amazon.kaf.data.Property.class);
    }
    public java.util.List<com.amazon.kaf.data.PropertySymbol> getPropertyKeys() {
        return kafPropertyKeys(com.amazon.kaf.data.PropertySymbol.class);
    }
}
