// Stand-in for the book SDK (native code over SQLite in the original): the RubyElement type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class RubyElement extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public RubyElement() {
    }
    public com.amazon.kaf.sdk.Attributes getAttributes() {
        return kafChild("Attributes", com.amazon.kaf.sdk.Attributes.class);
    }
    public com.amazon.kaf.sdk.End getEnd() {
        return kafChild("End", com.amazon.kaf.sdk.End.class);
    }
    public com.amazon.kaf.sdk.Start getStart() {
        return kafChild("Start", com.amazon.kaf.sdk.Start.class);
    }
}
