// Stand-in for the book SDK (native code over SQLite in the original): the Text type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class Text extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Text() {
    }
    public String getValue() {
        return kafAs(kafGet("Value"), String.class);
    }
}
