package com.amazon.yjhtmlmapper.stylemap;

/**
 * What is known about the HTML element a style belongs to: its tag name.
 */
public class ElementFeatures {
    private final String tagName;

    public ElementFeatures(String tagName) {
        // Null becomes "", so getTagName never returns null.
        this.tagName = tagName == null ? "" : tagName;
    }

    /** The tag name, "" when unknown. */
    public String getTagName() {
        return tagName;
    }
}
