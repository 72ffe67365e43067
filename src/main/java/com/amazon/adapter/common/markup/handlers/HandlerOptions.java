package com.amazon.adapter.common.markup.handlers;

import com.amazon.B.d.book.BookFactory;
import com.amazon.style.cache.DocumentStyleCache;

/**
 * The settings the element handlers of a factory share: the factory of the book's objects, the
 * book's style cache, and whether a handler converts its element's whole subtree itself.
 */
public class HandlerOptions {
    private final BookFactory bookFactory;
    private final DocumentStyleCache styleCache;
    private boolean flag;

    public HandlerOptions(BookFactory bookFactory, DocumentStyleCache styleCache) {
        this.bookFactory = bookFactory;
        this.styleCache = styleCache;
    }

    public BookFactory getBookFactory() {
        return bookFactory;
    }

    public DocumentStyleCache getStyleCache() {
        return styleCache;
    }

    /** Set by handlers that convert their element's subtree themselves, so that its children get no handlers. */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
