// Stand-in for the maker's EPUB model library: how an OPF metadata entry is written
// (HTML_FORMAT: <meta name=".." content=".."/>; the others as elements)
package com.amazon.publication.format.types;

public enum MetadataFormat {
    HTML_FORMAT,
    DUBLIN_CORE_FORMAT,
    PROPERTY_FORMAT
}
