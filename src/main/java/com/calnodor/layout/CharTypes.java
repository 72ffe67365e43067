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
}
