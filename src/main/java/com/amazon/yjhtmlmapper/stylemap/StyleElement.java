package com.amazon.yjhtmlmapper.stylemap;

import java.util.Collections;
import java.util.Map;

/**
 * An HTML element as the style matcher sees it: its tag and its CSS declarations.
 */
public class StyleElement {
    private final String tagName;
    private final Map<String, String> styles;

    public StyleElement(String tagName, Map<String, String> styles) {
        this.tagName = tagName;
        // Null becomes an empty map so lookups need no null check. A given map is kept, not
        // copied.
        this.styles = styles == null ? Collections.emptyMap() : styles;
    }

    public String getTagName() {
        return tagName;
    }

    public Map<String, String> getStyles() {
        return styles;
    }
}
