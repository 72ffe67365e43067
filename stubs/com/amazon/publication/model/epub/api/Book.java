// Stand-in for the maker's EPUB model library: an EPUB book, with its optional recaps package
package com.amazon.publication.model.epub.api;

import com.amazon.publication.format.epub.document.PackageDocument;

public interface Book {
    /** The main package document, null before the book is loaded. */
    PackageDocument getPackageDocument();

    /** The recaps part of the book; its package document is null when the book has none. */
    Book getRecaps();

    /** The directory holding the book's extracted resources. */
    String getResources();
}
