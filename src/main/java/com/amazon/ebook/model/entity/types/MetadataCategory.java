package com.amazon.ebook.model.entity.types;

/**
 * Categories of the book's metadata.
 */
public enum MetadataCategory {

    TITLE,

    EBOOK,

    CAPABILITY,

    AUDIT
}
