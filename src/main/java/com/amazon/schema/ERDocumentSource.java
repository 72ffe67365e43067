package com.amazon.schema;

/**
 * Something that holds an entity-relationship document.
 */
public interface ERDocumentSource {
    /**
     * Returns the held document, whose base may still be unset.
     */
    ERDocument getDocument();
}
