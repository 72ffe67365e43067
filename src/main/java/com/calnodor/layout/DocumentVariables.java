package com.calnodor.layout;

import java.util.LinkedHashMap;

/** The document variables: named string values stored with the document, in insertion order. */
public class DocumentVariables extends LinkedHashMap<String, String> {
    public DocumentVariables() {
    }

    public DocumentVariables copy() {
        DocumentVariables copy = new DocumentVariables();
        copy.putAll(this);
        return copy;
    }
}
