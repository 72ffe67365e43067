package com.calnodor.layout;

/**
 * Character tests of the text selection (SpanSelector).
 */
class CharRules {
    private CharRules() {
    }

    /** Whether the text starts with a word character, so it belongs to a word (NoteRef.isValidWord). */
    static boolean isWordPart(String text) {
        // Same rule as NoteRef.isValidWord, so both agree on what starts a word.
        return NoteRef.isValidWord(text);
    }
}
