package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The mc:Choice of an mc:AlternateContent that the reader took: the prefixes it requires and the
 * content of the mc:Fallback, kept detached so that it can be written back.
 */
class AlternateChoice {
    private final List<String> requiredPrefixes = new ArrayList<>();
    /**
     * Null until setFallback; the fallback stays detached from the document tree.
     */
    private NodeList2 fallback;

    void addRequiredPrefix(String prefix) {
        // Duplicates are kept, in the order added.
        requiredPrefixes.add(prefix);
    }

    List<String> getRequiredPrefixes() {
        return requiredPrefixes;
    }

    NodeList2 getFallback() {
        return fallback;
    }

    void setFallback(NodeList2 value) {
        fallback = value;
    }
}
