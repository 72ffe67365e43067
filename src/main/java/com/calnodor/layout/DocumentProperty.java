package com.calnodor.layout;

/** One named document property and its value (a string, number, date or flag). */
public class DocumentProperty {
    private final String name;
    private Object value;

    DocumentProperty(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A null value prints as an empty string, so toString never returns null.
        return this.value == null ? "" : this.value.toString();
    }
}
