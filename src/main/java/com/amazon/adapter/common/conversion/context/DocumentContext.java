package com.amazon.adapter.common.conversion.context;

import com.amazon.B.d.book.BookFactory;
import com.amazon.adapter.common.context.core.ResourceManager;
import com.amazon.content.document.book.ValueFactory;

/**
 * The document a page is converted into: the factories of its nodes and values.
 */
public class DocumentContext {
    private final BookFactory bookFactory;
    /**
     * Not the same ValueFactory type as the one ConversionContext holds.
     */
    private final ValueFactory valueFactory;
    private final ResourceManager resolver;

    public DocumentContext(BookFactory bookFactory, ValueFactory valueFactory) {
        // Without a resource manager the context gets its own empty one, which finds no image
        // until some are added.
        this(bookFactory, valueFactory, new ResourceManager());
    }

    public DocumentContext(BookFactory bookFactory, ValueFactory valueFactory, ResourceManager resolver) {
        this.bookFactory = bookFactory;
        this.valueFactory = valueFactory;
        this.resolver = resolver;
    }

    /** Finds the book's resources that the page's content refers to. */
    public ResourceManager getResolver() {
        return resolver;
    }

    public BookFactory getBookFactory() {
        return bookFactory;
    }

    public ValueFactory getValueFactory() {
        return valueFactory;
    }
}
