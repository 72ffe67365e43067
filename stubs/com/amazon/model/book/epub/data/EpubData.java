// Stand-in for the maker's EPUB model library: the EPUB data a cleaner needs, its NCX files
package com.amazon.model.book.epub.data;

import com.amazon.model.book.epub.content.nav.NcxFile;

public interface EpubData {
    /** The NCX of the package, or null. */
    NcxFile getNcx();

    /** The DTBook NCX of the package, or null. */
    NcxFile getNcxDtb();
}
