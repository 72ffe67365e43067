package com.calnodor.layout;

/** Windows locale ids (LCID): the low 10 bits are the primary language (17 Japanese, 4 Chinese, 18 Korean). */
final class LanguageCodes {
    private LanguageCodes() {
    }

    static boolean hasPrimary(int localeId, int primaryLanguage) {
        // Keeps the low 10 bits: 1041 (ja-JP) & 0x3ff is 17.
        return (localeId & 0x3ff) == primaryLanguage;
    }

    /** Arabic (1) or Hebrew (13): languages written right to left. */
    static boolean isRightToLeft(int localeId) {
        return hasPrimary(localeId, 1) || hasPrimary(localeId, 13);
    }

    /** Chinese, Japanese or Korean. */
    static boolean isEastAsian(int localeId) {
        return hasPrimary(localeId, 4) || hasPrimary(localeId, 17) || hasPrimary(localeId, 18);
    }
}
