// Stand-in for the maker's semantics library (epub:type and book semantic values): what a mapping needs from the book being made, its value factory
package com.amazon.semantics.context;

import com.amazon.kfx.document.value.ValueFactory;

public class MappingContext {
    /** The book document values are made for. */
    public interface Document {
        ValueFactory getValueFactory();
    }

    private final Document document;

    public MappingContext(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
