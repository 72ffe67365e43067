package com.amazon.yjhtmlmapper.context;

import com.amazon.language.LanguageValidator;

/**
 * What the style transformers share while a book is mapped: the language validator.
 */
public class StyleMapperContext {
    /**
     * Fixed at construction and handed out as given.
     */
    private final LanguageValidator languageValidator;

    public StyleMapperContext(LanguageValidator languageValidator) {
        this.languageValidator = languageValidator;
    }

    public LanguageValidator getLanguageValidator() {
        return languageValidator;
    }
}
