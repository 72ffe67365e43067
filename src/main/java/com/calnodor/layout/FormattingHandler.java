package com.calnodor.layout;

/** Applies field settings read from a DOC file; as the FieldKeyTable is not interpreted, there is nothing to apply. */
class FormattingHandler {
    /**
     * Both arguments are ignored, and the call leaves everything unchanged.
     */
    void apply(FieldKeyTable keys, String fileName) {
    }
}
