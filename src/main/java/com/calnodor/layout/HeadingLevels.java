package com.calnodor.layout;

/** Heading levels as ParagraphBox.getOutlineLevel gives them: 1 to 9, 0 for body text. */
final class HeadingLevels {
    private HeadingLevels() {
    }

    static boolean isHeading(int level) {
        // Level 0 (body text), negative values and values over 9 are not headings.
        return level >= 1 && level <= 9;
    }
}
