package app.stream;

/** The global elements and attributes of a loaded schema. */
public class SchemaSet {
    /**
     * Both tables start empty and are filled through the getters, which always return the same
     * instances.
     */
    private final SchemaObject.Table globalElements = new SchemaObject.Table();
    private final SchemaObject.Table globalAttributes = new SchemaObject.Table();

    public SchemaObject.Table getGlobalElements() {
        return globalElements;
    }

    public SchemaObject.Table getGlobalAttributes() {
        return globalAttributes;
    }
}
