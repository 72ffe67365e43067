package com.calnodor.layout;

/** The entry copy of a table of contents without hyperlinks. */
class PlainPageSource extends PageSource {
    PlainPageSource(int styleIdentifier, LayoutOptions options) {
        // Adds nothing to PageSource; both arguments pass through as given.
        super(styleIdentifier, options);
    }
}
