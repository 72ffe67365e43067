package com.calnodor.layout;

/** Character classes that text shaping needs. */
final class CharTypes {
    private CharTypes() {
    }

    /**
     * A letter of a script whose letters join their neighbours (Arabic, Syriac, N'Ko, Mongolian):
     * a change of run between two of them must not let them join.
     */
    static boolean isJoinable(char c) {
        // Letters only: digits, marks and punctuation in these blocks are not joinable, even
        // though they sit in a joining script's block.
        if (!Character.isLetter(c)) {
            return false;
        }
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.ARABIC
                || block == Character.UnicodeBlock.ARABIC_SUPPLEMENT
                || block == Character.UnicodeBlock.ARABIC_EXTENDED_A
                || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
                || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B
                || block == Character.UnicodeBlock.SYRIAC
                || block == Character.UnicodeBlock.NKO
                || block == Character.UnicodeBlock.MONGOLIAN;
    }

    /** A Windows language id of Chinese, Japanese or Korean (primary language 0x04, 0x11, 0x12). */
    static boolean isEastAsianLanguage(int languageId) {
        // The low 10 bits hold the primary language and the sublanguage sits above them. For
        // example, 0x0411 & 0x3ff = 0x11 and 0x0804 & 0x3ff = 0x04.
        int primary = languageId & 0x3ff;
        return primary == 0x04 || primary == 0x11 || primary == 0x12;
    }

    /** A Han ideograph (CJK unified or compatibility ideograph). */
    static boolean isIdeograph(int codePoint) {
        return Character.isIdeographic(codePoint);
    }

    /**
     * A char is one UTF-16 unit, so an ideograph outside the BMP arrives here only as a surrogate
     * and is not matched.
     */
    static boolean isIdeograph(char c) {
        return isIdeograph((int) c);
    }

    /**
     * A character of East Asian text: Han, kana, Hangul or Bopomofo, CJK punctuation and full-width
     * forms.
     */
    static boolean isCjk(char c) {
        // Many CJK punctuation marks and full-width forms belong to no CJK script (COMMON, LATIN),
        // so the block test below catches them.
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL
                || script == Character.UnicodeScript.BOPOMOFO) {
            return true;
        }
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }
}
