package com.amazon.ebook.model.entity.types;

/**
 * Categories of the book's metadata.
 */
public enum MetadataCategory {

    TITLE,

    EBOOK,

    CAPABILITY,

    AUDIT;

    /** The name the book files the category's metadata under (kindle_capability_metadata for CAPABILITY). */
    public String getValue() {
        // Locale.ROOT keeps the lower-casing the same in any default locale, e.g. TITLE gives
        // kindle_title_metadata.
        return "kindle_" + name().toLowerCase(java.util.Locale.ROOT) + "_metadata";
    }
}
