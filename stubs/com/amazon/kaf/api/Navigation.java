// Stand-in for the book SDK (native code over SQLite in the original): the Navigation type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class Navigation extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Navigation() {
    }
    public void setUnits(java.util.List<com.amazon.kaf.api.Landmark> a0) {
        kafSet("Units", a0);
    }
}
