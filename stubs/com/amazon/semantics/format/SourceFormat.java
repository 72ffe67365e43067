// Stand-in for the maker's semantics library (epub:type and book semantic values): the source formats it maps from
package com.amazon.semantics.format;

public enum SourceFormat {
    EPUB
}
