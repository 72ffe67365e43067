// Stand-in for the book SDK (native code over SQLite in the original): the InlineContent type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.document;

public class InlineContent extends com.amazon.kaf.data.TextContainer {
    private static final long serialVersionUID = 1L;
    public InlineContent() {
    }
    /** Text and references to inline containers are kept in one list, in the order they were appended. */
    public void appendText(String a0) {
        kafList("Content").add(a0);
    }
    public void appendElement(Object a0) {
        kafList("Content").add(a0);
    }
}
