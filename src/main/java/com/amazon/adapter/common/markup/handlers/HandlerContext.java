package com.amazon.adapter.common.markup.handlers;

import com.amazon.adapter.common.conversion.context.DocumentContext;

/**
 * What the element handlers of a page share: the document they add to.
 */
public class HandlerContext {
    private final DocumentContext document;

    public HandlerContext(DocumentContext document) {
        this.document = document;
    }

    public DocumentContext getDocument() {
        return document;
    }
}
