// Stand-in for the maker's language library: checks a language tag as BCP 47 (through
// java.util.Locale) and gives its normal form; lenient accepts "_" for "-"
package com.amazon.language;

import java.util.IllformedLocaleException;
import java.util.Locale;

public class LanguageValidator {
    /** A validated language. */
    public static final class ValidatedLanguage {
        private final String languageTag;

        ValidatedLanguage(String languageTag) {
            this.languageTag = languageTag;
        }

        public String getLanguageTag() {
            return languageTag;
        }
    }

    public ValidatedLanguage validate(String tag, boolean lenient) throws InvalidLanguageException {
        if (tag == null || tag.trim().isEmpty()) {
            throw new InvalidLanguageException("Empty language tag");
        }
        String text = lenient ? tag.trim().replace('_', '-') : tag;
        try {
            Locale locale = new Locale.Builder().setLanguageTag(text).build();
            return new ValidatedLanguage(locale.toLanguageTag());
        } catch (IllformedLocaleException e) {
            throw new InvalidLanguageException("Invalid language tag " + tag);
        }
    }
}
