package com.amazon.kcfpositionmapcreator.book;

import com.amazon.kcfpositionmapcreator.content.ContentType;

/**
 * What the position map creators need to know about the book: its format (fixed-layout or
 * reflowable) and its language class.
 */
public class BookContainer {
    public static final String FIXED_LAYOUT = "fixed-layout";

    private final String bookFormat;
    /**
     * False until it is set.
     */
    private boolean spaceCJKLang;

    public BookContainer(String bookFormat) {
        this.bookFormat = bookFormat;
    }

    public String getBookFormat() {
        return bookFormat;
    }

    public boolean isSpaceCJKLang() {
        return spaceCJKLang;
    }

    public void setSpaceCJKLang(boolean spaceCJKLang) {
        this.spaceCJKLang = spaceCJKLang;
    }

    /** Fixed-layout books get compressed (strided) maps. */
    public boolean usesCompressedMap() {
        // An exact, case-sensitive match; a null format gives false.
        return FIXED_LAYOUT.equals(bookFormat);
    }

    /** No content type of the book stops the map. */
    public boolean isUnsupportedType(ContentType type) {
        // Always false, for every type including null.
        return false;
    }

    /** Background images have no counterpart in the Mobi files and are passed over. */
    public boolean isIgnoredType(ContentType type) {
        // Skipped content is passed over too; a null type is not ignored.
        return type == ContentType.BACKGROUND_IMAGE || type == ContentType.SKIP;
    }
}
