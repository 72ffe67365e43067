package com.calnodor.layout;

/**
 * The font slot Word takes a character's font from: 0 ascii (U+0000-007F), 1 east Asian (CJK
 * ideographs, kana, hangul, CJK symbols, full-width forms), 2 complex script (Hebrew, Arabic,
 * Syriac, Thaana, Thai and the Indic scripts), 3 high ANSI (everything else).
 */
final class FontSlots {
    private FontSlots() {
    }

    /**
     * Negative values fall in slot 0. Examples: U+05D0 is in 0x0590-0x08FF and gives 2, U+4E00 is
     * in 0x2E80-0x9FFF and gives 1, and U+00E9 matches no range and gives 3. Supplementary code
     * points count as east Asian only in 0x20000-0x2FFFF.
     */
    static int forChar(int codePoint) {
        if (codePoint < 0x80) {
            return 0;
        }
        if ((codePoint >= 0x0590 && codePoint <= 0x08FF) || (codePoint >= 0x0900 && codePoint <= 0x0DFF)
                || (codePoint >= 0x0E00 && codePoint <= 0x0E7F) || (codePoint >= 0xFB1D && codePoint <= 0xFDFF)
                || (codePoint >= 0xFE70 && codePoint <= 0xFEFF)) {
            return 2;
        }
        if ((codePoint >= 0x1100 && codePoint <= 0x11FF) || (codePoint >= 0x2E80 && codePoint <= 0x9FFF)
                || (codePoint >= 0xA960 && codePoint <= 0xA97F) || (codePoint >= 0xAC00 && codePoint <= 0xD7FF)
                || (codePoint >= 0xF900 && codePoint <= 0xFAFF) || (codePoint >= 0xFE30 && codePoint <= 0xFE4F)
                || (codePoint >= 0xFF00 && codePoint <= 0xFFEF) || (codePoint >= 0x20000 && codePoint <= 0x2FFFF)) {
            return 1;
        }
        return 3;
    }
}
