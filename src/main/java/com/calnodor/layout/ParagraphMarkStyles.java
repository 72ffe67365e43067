package com.calnodor.layout;

/** Character styles of a paragraph mark, by istd: DEFAULT is the default paragraph font (istd 10). */
final class ParagraphMarkStyles {
    /**
     * ParagraphProperties uses this as the fallback of attribute 50, its style index.
     */
    static final int DEFAULT = 10;

    private ParagraphMarkStyles() {
    }
}
