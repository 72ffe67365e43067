// Stand-in for the maker's EPUB model library: an NCX (EPUB 2 table of contents) file of a book
package com.amazon.model.book.epub.content.nav;

public class NcxFile {
    private final String path;

    public NcxFile(String path) {
        this.path = path;
    }

    /** The path of the NCX file on disk. */
    public String getPath() {
        return path;
    }
}
