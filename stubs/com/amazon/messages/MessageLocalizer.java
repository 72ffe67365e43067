/*
 * Stand-in for the maker's message library: the text of an error code in a language, from the
 * bundle com.amazon.messages.Messages (English when the language has none); "" when it has no text.
 */
package com.amazon.messages;

import com.amazon.error.ErrorCode;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageLocalizer {
    private final ResourceBundle bundle;

    public MessageLocalizer(String language) {
        bundle = ResourceBundle.getBundle("com.amazon.messages.Messages", Locale.forLanguageTag(language),
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    public String getMessage(ErrorCode code) {
        try {
            return bundle.getString(code.name());
        } catch (MissingResourceException e) {
            return "";
        }
    }
}
