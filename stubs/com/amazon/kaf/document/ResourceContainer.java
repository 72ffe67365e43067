// Stand-in for the book SDK (native code over SQLite in the original): the ResourceContainer type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.document;

public class ResourceContainer extends com.amazon.kaf.sdk.Resource {
    private static final long serialVersionUID = 1L;
    public ResourceContainer() {
    }
}
