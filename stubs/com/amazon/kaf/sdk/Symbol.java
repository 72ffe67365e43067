// Stand-in for the book SDK (native code over SQLite in the original): the Symbol type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class Symbol extends com.amazon.kaf.api.Symbol {
    private static final long serialVersionUID = 1L;
    public Symbol() {
    }
    public String getName() {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Name"), String.class);
    }
}
