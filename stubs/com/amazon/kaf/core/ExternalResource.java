// Stand-in for the book SDK (native code over SQLite in the original): the ExternalResource type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class ExternalResource extends com.amazon.kaf.data.ResourceEntry {
    private static final long serialVersionUID = 1L;
    public ExternalResource() {
    }
}
