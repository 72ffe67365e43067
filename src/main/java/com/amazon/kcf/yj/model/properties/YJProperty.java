package com.amazon.kcf.yj.model.properties;

import java.util.Locale;

/**
 * Book style properties, by the name the style map gives them (yj_property).
 */
public enum YJProperty {
    FONT_WEIGHT,
    FONT_STYLE,
    FONT_SIZE,
    UNDERLINE,
    TEXT_INDENT,
    TEXT_COLOR,
    LANGUAGE,
    TEXT_EMPHASIS_STYLE,
    FLOAT,
    BORDER_RADIUS_TOP_LEFT,
    BORDER_RADIUS_TOP_RIGHT,
    BORDER_RADIUS_BOTTOM_LEFT,
    BORDER_RADIUS_BOTTOM_RIGHT;

    /** The property of a style map name such as "font_weight", or null. */
    public static YJProperty fromName(String name) {
        if (name == null) {
            return null;
        }
        try {
            // The name is trimmed and upper-cased in an English locale, so " Font_Weight " finds
            // FONT_WEIGHT. An unknown name gives null, never an exception.
            return valueOf(name.trim().toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getName() {
        // The inverse of fromName, and it does not depend on the default locale.
        return name().toLowerCase(Locale.ENGLISH);
    }
}
