package com.amazon.document;

import com.amazon.y.J;

/**
 * A record of a book's document: its Ion value.
 */
public class DocumentRecord {
    private final J value;

    /**
     * Holds the given value as is, with no copy or check.
     */
    public DocumentRecord(J value) {
        this.value = value;
    }

    public J getValue() {
        return value;
    }
}
