package com.calnodor.layout;

/**
 * For a run hinted east Asian: whether a character that all scripts share takes the east Asian
 * font. Shared characters beyond ASCII do when the run's language is Chinese, Japanese or Korean.
 */
final class FarEastRules {
    private FarEastRules() {
    }

    /**
     * Code points below 0x80 (ASCII) never take the east Asian font; any higher code point does
     * only when LanguageCodes counts the run's locale id as east Asian.
     */
    static boolean usesFarEast(int codePoint, int localeId) {
        return codePoint >= 0x80 && LanguageCodes.isEastAsian(localeId);
    }
}
