package com.calnodor.layout;

/** The paragraph formatting that RTF paragraph words change: the one in force in a reader state, or a style's. */
class ParseScope {
    private final CharProperties properties;

    ParseScope(CharProperties properties) {
        // The properties are kept by reference, so changes made through getProperties reach the
        // state or style that owns them.
        this.properties = properties;
    }

    CharProperties getProperties() {
        return properties;
    }
}
