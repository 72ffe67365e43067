// Stand-in for the book SDK (native code over SQLite in the original): the NavigationProvider type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class NavigationProvider extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public NavigationProvider() {
    }
    public com.amazon.kaf.book.Navigation getNavigation(com.amazon.kaf.book.KAFTypes.NavigationType a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Navigation", a0), com.amazon.kaf.book.Navigation.class);
    }
    public boolean hasNavigation(com.amazon.kaf.book.KAFTypes.NavigationType a0) {
        return kafHas("Navigation", a0);
    }
}
