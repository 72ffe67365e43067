package com.calnodor.layout;

/** The properties that a document's author defines by name. */
public class CustomDocumentProperties extends DocumentPropertyCollection {
    /**
     * Starts empty; the reader fills it through add.
     */
    public CustomDocumentProperties() {
    }

    /** The property with the name, or null when the document has none of that name. */
    public DocumentProperty get(String name) {
        return find(name);
    }
}
