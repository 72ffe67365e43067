package com.calnodor.layout;

/**
 * The filter DocumentCopier asks before it copies a building block of type 2 into another
 * document. No rule for leaving a target out is known, so nothing is skipped.
 */
final class PartFilter {
    private PartFilter() {
    }

    /**
     * Always false, for any target including null, so every building block is copied.
     */
    static boolean isSkipped(String target) {
        return false;
    }
}
