package com.amazon.deserializer;

import com.amazon.ebook.document.entity.style.Style;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The styles of the book being read, one per name: registering a style whose name is already
 * taken gives the style registered first.
 */
public class StyleRegistry {

    /**
     * LinkedHashMap keeps the styles in registration order.
     */
    private final Map<String, Style> styles = new LinkedHashMap<String, Style>();

    public Style register(final Style style) {
        // putIfAbsent keeps the first style for a name; null from it means this style was added.
        final Style registered = styles.putIfAbsent(style.getName(), style);
        return registered == null ? style : registered;
    }

    public Map<String, Style> getStyles() {
        return styles;
    }
}
