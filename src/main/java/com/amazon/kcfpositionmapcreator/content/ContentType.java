package com.amazon.kcfpositionmapcreator.content;

/**
 * Kinds of content met while walking a book for its position map.
 */
public enum ContentType {
    TEXT,
    IMAGE,
    SVG,
    /**
     * Mobi page-break entries carry null text; image and SVG entries carry empty text.
     */
    PAGEBREAK,
    BACKGROUND_IMAGE,
    DISPLAY_NONE,
    /** Content the iterator passes over. */
    SKIP
}
