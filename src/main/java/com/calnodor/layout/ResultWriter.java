package com.calnodor.layout;

/** Writes a computed result into a field, between its separator and its end. */
abstract class ResultWriter {
    private final ContentBlock field;

    ResultWriter(ContentBlock field) {
        this.field = field;
    }

    ContentBlock getField() {
        return this.field;
    }

    /**
     * Writes the result for the field given at construction and may throw.
     */
    abstract void write() throws Exception;
}
