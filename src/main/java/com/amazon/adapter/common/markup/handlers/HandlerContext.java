package com.amazon.adapter.common.markup.handlers;

import com.amazon.adapter.common.conversion.context.DocumentContext;

/**
 * What the element handlers of a page share: the document they add to and the conversion's
 * session.
 */
public class HandlerContext {
    private final DocumentContext document;
    private final HandlerSession session;

    public HandlerContext(DocumentContext document) {
        this(document, new HandlerSession(false));
    }

    public HandlerContext(DocumentContext document, HandlerSession session) {
        this.document = document;
        this.session = session;
    }

    public DocumentContext getDocument() {
        return document;
    }

    public HandlerSession getSession() {
        return session;
    }
}
