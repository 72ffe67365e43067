package com.calnodor.layout;

import java.util.Map;
import java.util.TreeMap;

/** Named document properties; names are matched without regard to case. */
public abstract class DocumentPropertyCollection implements Cloneable {
    /**
     * Because the order is case-insensitive, "Title" and "TITLE" name one entry. add only replaces
     * the value, so the first spelling stored is kept.
     */
    private TreeMap<String, DocumentProperty> properties = new TreeMap<String, DocumentProperty>(String.CASE_INSENSITIVE_ORDER);

    public boolean contains(String name) {
        return this.properties.containsKey(name);
    }

    /** The property with the name, or null. */
    DocumentProperty find(String name) {
        return this.properties.get(name);
    }

    /** Sets the value of the property with the name, adding the property when it is missing. */
    public DocumentProperty add(String name, Object value) {
        DocumentProperty property = this.properties.get(name);
        if (property == null) {
            property = new DocumentProperty(name, value);
            this.properties.put(name, property);
        } else {
            property.setValue(value);
        }
        return property;
    }

    public void remove(String name) {
        this.properties.remove(name);
    }

    public int getCount() {
        return this.properties.size();
    }

    /** The properties in name order. */
    java.util.Collection<DocumentProperty> values() {
        // TreeMap.values is a live view, so later adds and removes show through it.
        return this.properties.values();
    }

    /** A copy whose properties can be changed without changing these. */
    public DocumentPropertyCollection deepClone() {
        try {
            DocumentPropertyCollection copy = (DocumentPropertyCollection) super.clone();
            // super.clone shares the map, so a new one is built. Each property is copied as well,
            // so setting a value on the copy leaves the original unchanged. The value objects
            // themselves are shared.
            copy.properties = new TreeMap<String, DocumentProperty>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, DocumentProperty> entry : this.properties.entrySet()) {
                copy.properties.put(entry.getKey(), new DocumentProperty(entry.getValue().getName(), entry.getValue().getValue()));
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here.
            throw new IllegalStateException(e);
        }
    }
}
