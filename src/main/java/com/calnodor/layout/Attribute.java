package com.calnodor.layout;

/** One attribute of an HTML element, or of a markup element (smart tag), which also has a namespace URI. */
class Attribute {
    private final String name;
    private String value;
    /**
     * This is empty for an HTML attribute; a null namespace also becomes empty.
     */
    private String namespace = "";

    Attribute(String name, String value) {
        this.name = name;
        // A null value is stored as an empty string, so getValue never returns null.
        this.value = value == null ? "" : value;
    }

    Attribute(String name, String namespace, String value) {
        this(name, value);
        this.namespace = namespace == null ? "" : namespace;
    }

    String getName() {
        return name;
    }

    String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    String getNamespace() {
        return namespace;
    }
}
