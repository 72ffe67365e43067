package com.calnodor.layout;

import java.util.HashMap;

/** The state of one style sheet while it is read: its @namespace declarations, and whether a style rule was seen. */
class SheetContext {
    /**
     * One map per sheet, kept for the whole read; the getter returns this map itself, so
     * declarations added through it stay here.
     */
    private final Namespaces declarations = new Namespaces();
    /**
     * False until setHasStyleRules is called.
     */
    private boolean hasStyleRules;

    Namespaces getDeclarations() {
        return declarations;
    }

    boolean hasStyleRules() {
        return hasStyleRules;
    }

    void setHasStyleRules(boolean value) {
        hasStyleRules = value;
    }

    /** Prefix ("" for the default namespace) to namespace URI. */
    static class Namespaces extends HashMap<String, String> {
        void declare(String prefix, String uri) {
            // Declaring a prefix again replaces its earlier URI.
            put(prefix, uri);
        }
    }
}
