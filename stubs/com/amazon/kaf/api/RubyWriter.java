// Stand-in for the book SDK (native code over SQLite in the original): the RubyWriter type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class RubyWriter extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public RubyWriter() {
    }
    public void setProperty(com.amazon.kaf.api.PropertyDef a0, Object a1) {
        kafPutProperty(a0, a1);
    }
}
