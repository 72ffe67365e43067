// Stand-in for the book SDK (native code over SQLite in the original): the RubyTable type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class RubyTable extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public RubyTable() {
    }
    public String getText(int a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Text", a0), String.class);
    }
}
