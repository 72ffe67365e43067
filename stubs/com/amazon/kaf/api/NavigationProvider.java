// Stand-in for the book SDK (native code over SQLite in the original): the NavigationProvider type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class NavigationProvider extends com.amazon.kaf.book.NavigationProvider {
    private static final long serialVersionUID = 1L;
    public NavigationProvider() {
    }
    public void addNavigation(com.amazon.kaf.api.Navigation a0) {
        kafList("Navigation").add(a0);
    }
}
