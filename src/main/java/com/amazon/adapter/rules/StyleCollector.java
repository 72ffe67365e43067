package com.amazon.adapter.rules;

/**
 * Holds the page whose elements the rules are working on.
 */
public class StyleCollector {
    private final StyledPage document;

    public StyleCollector(StyledPage document) {
        // The page is fixed here; every rule sharing this collector sees the same one.
        this.document = document;
    }

    public StyledPage getDocument() {
        return document;
    }
}
