package com.calnodor.layout;

import java.util.LinkedHashMap;

/** The document variables: named string values stored with the document, in insertion order. */
public class DocumentVariables extends LinkedHashMap<String, String> implements Iterable<java.util.Map.Entry<String, String>> {
    public DocumentVariables() {
    }

    /**
     * A new map with the same entries in the same order; later puts or removes on either map do
     * not reach the other.
     */
    public DocumentVariables copy() {
        DocumentVariables copy = new DocumentVariables();
        copy.putAll(this);
        return copy;
    }

    /** The number of variables (size). */
    public int getCount() {
        return size();
    }

    /** The variables as name/value entries, in the order they were added. */
    public java.util.Iterator<java.util.Map.Entry<String, String>> iterator() {
        return entrySet().iterator();
    }
}
