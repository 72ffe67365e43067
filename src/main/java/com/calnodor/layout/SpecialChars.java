package com.calnodor.layout;

/** Characters with a meaning of their own in drawn text. */
final class SpecialChars {
    /** The bullet of the Symbol font as documents store it (private use U+F0B7), drawn as a plain bullet. */
    static final String PLACEHOLDER = "\uf0b7";

    private SpecialChars() {
    }
}
