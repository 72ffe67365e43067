package com.amazon.kfxconverter.metrics;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * The language of a book, as written to the metrics: the ISO 639 code of a locale such as
 * "en_US" or "pt-BR" ("und" when none is given).
 */
public final class Language {
    private final String code;

    private Language(String code) {
        this.code = code;
    }

    /**
     * Blank input gives "und". Both "en_US" and "pt-BR" parse as language tags and give "en" and
     * "pt". A tag with no readable language also gives "und".
     */
    public static Language getLocaleFromString(String locale) {
        if (StringUtils.isBlank(locale)) {
            return new Language("und");
        }
        String language = Locale.forLanguageTag(locale.trim().replace('_', '-')).getLanguage();
        return new Language(language.isEmpty() ? "und" : language);
    }

    public String getCode() {
        return code;
    }
}
