package com.calnodor.layout;

import java.util.HashMap;

/** The settings an inline svg is read with: base URL and resource loader for its links, warnings, inherited style. */
class VectorParser {
    private final String baseUrl;
    private final UriResolver resolver;
    private final Object warningCallback;
    private final HashMap characterSet;
    /**
     * Not set by the constructor, so it stays null, and getStyleSource returns null, until
     * setStyleSource is called.
     */
    private VectorStyleSource styleSource;

    /**
     * All four settings are kept as given, without checks; null is accepted for each.
     */
    VectorParser(String baseUrl, UriResolver resolver, Object warningCallback, HashMap characterSet) {
        this.baseUrl = baseUrl;
        this.resolver = resolver;
        this.warningCallback = warningCallback;
        this.characterSet = characterSet;
    }

    void setStyleSource(VectorStyleSource styleSource) {
        this.styleSource = styleSource;
    }

    VectorStyleSource getStyleSource() {
        return styleSource;
    }
}
