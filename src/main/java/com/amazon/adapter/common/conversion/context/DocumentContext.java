package com.amazon.adapter.common.conversion.context;

import com.amazon.B.d.book.BookFactory;
import com.amazon.content.document.book.ValueFactory;

/**
 * The document a page is converted into: the factories of its nodes and values.
 */
public class DocumentContext {
    private final BookFactory bookFactory;
    private final ValueFactory valueFactory;

    public DocumentContext(BookFactory bookFactory, ValueFactory valueFactory) {
        this.bookFactory = bookFactory;
        this.valueFactory = valueFactory;
    }

    public BookFactory getBookFactory() {
        return bookFactory;
    }

    public ValueFactory getValueFactory() {
        return valueFactory;
    }
}
