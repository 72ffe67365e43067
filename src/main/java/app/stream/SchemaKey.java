/*
 * Holds a named identity constraint: a selector path plus an ordered list of field paths that
 * callers fill through getFields.
 */
package app.stream;

/** A key or unique constraint: its name, selector and fields. */
public class SchemaKey extends SchemaObject {
    private final String name;
    private final XPathField selector;
    /**
     * Starts empty; the getter hands out this same list, so adding to it changes the key.
     */
    private final ItemList<XPathField> fields = new ItemList<>();

    public SchemaKey(String name, XPathField selector) {
        this.name = name;
        this.selector = selector;
    }

    public String getName() {
        return name;
    }

    public XPathField getSelector() {
        return selector;
    }

    public ItemList<XPathField> getFields() {
        return fields;
    }
}
