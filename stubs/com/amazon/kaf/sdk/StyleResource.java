// Stand-in for the book SDK (native code over SQLite in the original): the StyleResource type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class StyleResource extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public StyleResource() {
    }
    /** The id of the style: the book's symbol of its name. */
    public long getId() {
        return kafSymbolId("style-" + kafId());
    }
}
