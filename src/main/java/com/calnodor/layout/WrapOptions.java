package com.calnodor.layout;

/**
 * What cutting a run's text into tokens depends on (TokenEmitter): small caps, east Asian spacing,
 * expanded character spacing, the run's language, dense (east Asian) text and keep-together.
 */
final class WrapOptions {
    final boolean smallCaps;
    final boolean eastAsianSpaces;
    final boolean expanded;
    final int language;
    final boolean dense;
    final boolean keepTogether;

    /**
     * Arguments go in field order. All fields are final, so a change of option needs a new
     * instance.
     */
    WrapOptions(boolean smallCaps, boolean eastAsianSpaces, boolean expanded, int language, boolean dense,
            boolean keepTogether) {
        this.smallCaps = smallCaps;
        this.eastAsianSpaces = eastAsianSpaces;
        this.expanded = expanded;
        this.language = language;
        this.dense = dense;
        this.keepTogether = keepTogether;
    }
}
