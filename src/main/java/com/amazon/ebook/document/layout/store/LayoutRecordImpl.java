package com.amazon.ebook.document.layout.store;

/**
 * An empty layout record.
 */
public final class LayoutRecordImpl implements LayoutRecord {
}
