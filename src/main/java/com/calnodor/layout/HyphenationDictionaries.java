package com.calnodor.layout;

import java.util.HashMap;
import java.util.Locale;

/**
 * The hyphenation pattern sets by locale (Hyphenator). No pattern data ships with the program, so
 * the registry starts empty and find answers null (no hyphenation) until patterns are registered.
 */
final class HyphenationDictionaries {
    private static final HashMap<Locale, HyphenationPatterns> DICTIONARIES = new HashMap<>();

    private HyphenationDictionaries() {
    }

    static synchronized void register(Locale locale, HyphenationPatterns patterns) {
        // A later registration for the same locale replaces the earlier one.
        DICTIONARIES.put(locale, patterns);
    }

    /** The patterns for the locale, null when none are registered. The nesting level is not used. */
    static synchronized HyphenationPatterns find(int level, Locale locale) {
        // Lookup matches the whole Locale, so patterns for a language alone do not serve that
        // language with a country. A null locale gives no hyphenation.
        return locale == null ? null : DICTIONARIES.get(locale);
    }
}
