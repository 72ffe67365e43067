// Stand-in for the maker's EPUB model library: a book filled by a loader
package com.amazon.publication.model.epub.impl;

import com.amazon.publication.format.epub.document.PackageDocument;
import com.amazon.publication.model.epub.api.Book;

public class DefaultBook implements Book {
    private PackageDocument packageDocument;
    private DefaultBook recaps;
    private String resources;

    @Override
    public PackageDocument getPackageDocument() {
        return packageDocument;
    }

    public void setPackageDocument(PackageDocument packageDocument) {
        this.packageDocument = packageDocument;
    }

    @Override
    public Book getRecaps() {
        if (recaps == null) {
            recaps = new DefaultBook();
        }
        return recaps;
    }

    @Override
    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }
}
