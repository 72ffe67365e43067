package com.calnodor.layout;

/** Characters with a meaning of their own in drawn text. */
final class SpecialChars {
    /** The bullet of the Symbol font as documents store it (private use U+F0B7), drawn as a plain bullet. */
    static final String PLACEHOLDER = "\uf0b7";
    /** The page break character; a paragraph whose last field text ends with it breaks the page after it. */
    static final String TERMINATOR = "\f";

    /**
     * Holds constants only; the private constructor keeps it from being instantiated.
     */
    private SpecialChars() {
    }
}
