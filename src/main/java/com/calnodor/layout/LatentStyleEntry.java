package com.calnodor.layout;

/** One latent style exception: a built-in style (by style identifier) and its locked state. */
final class LatentStyleEntry {
    /**
     * Both values are fixed at construction and kept as given, with no range check.
     */
    private final int styleIdentifier;
    private final int lockedState;

    LatentStyleEntry(int styleIdentifier, int lockedState) {
        this.styleIdentifier = styleIdentifier;
        this.lockedState = lockedState;
    }

    int getStyleIdentifier() {
        return styleIdentifier;
    }

    int getLockedState() {
        return lockedState;
    }
}
