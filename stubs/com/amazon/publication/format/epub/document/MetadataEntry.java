// Stand-in for the maker's EPUB model library: one entry of the OPF metadata
package com.amazon.publication.format.epub.document;

import com.amazon.publication.format.types.MetadataFormat;

public class MetadataEntry {
    private final MetadataFormat format;
    private final MetadataName name;
    private final String content;

    public MetadataEntry(MetadataFormat format, MetadataName name, String content) {
        this.format = format;
        this.name = name;
        this.content = content;
    }

    public MetadataFormat getFormat() {
        return format;
    }

    public MetadataName getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
