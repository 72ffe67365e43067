package com.calnodor.layout;

/**
 * Which side of the tracked changes a layout shows (Config2.getRevisionView()): the final text, as Word shows it by
 * default, or the original one. ElementConverter resolves run formats with the revision's original
 * formatting (mode bits 8/16) only for the original view.
 */
class RevisionView {
    private boolean original;

    /** True in the final view (the current formatting, no revision formatting applied). */
    boolean isFinal() {
        // Same value as keepsProperties.
        return !original;
    }

    /** True when resolved properties need no further change (the final view). */
    boolean keepsProperties() {
        return !original;
    }

    /** The properties as the view shows them: the final view keeps them as they are. */
    ParagraphProperties applyTo(ParagraphProperties properties) {
        // Hands back the same object, so a caller's changes reach the source properties.
        return properties;
    }
}
