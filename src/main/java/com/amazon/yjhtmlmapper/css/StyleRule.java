package com.amazon.yjhtmlmapper.css;

import java.util.Map;

/**
 * A CSS rule of the style map: a tag, the attributes it must carry and its declarations.
 */
public class StyleRule {
    private final String tagName;
    /**
     * Both maps are kept as given, not copied, so the caller's later changes show through.
     */
    private final Map<String, String> attributes;
    private final Map<String, String> styles;

    public StyleRule(String tagName, Map<String, String> attributes, Map<String, String> styles) {
        this.tagName = tagName;
        this.attributes = attributes;
        this.styles = styles;
    }

    public String getTagName() {
        return tagName;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, String> getStyles() {
        return styles;
    }

    @Override
    public String toString() {
        // Debug form: the tag followed by the two maps' own toString.
        return tagName + attributes + styles;
    }
}
