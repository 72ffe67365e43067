// Stand-in for the book SDK (native code over SQLite in the original): the Navigation type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class Navigation extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Navigation() {
    }
    public java.util.List<com.amazon.kaf.sdk.Landmark> getEntries() {
        return (java.util.List<com.amazon.kaf.sdk.Landmark>) (Object) kafList("Entries");
    }
    public String getName() {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Name"), String.class);
    }
}
