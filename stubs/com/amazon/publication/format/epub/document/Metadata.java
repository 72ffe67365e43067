// Stand-in for the maker's EPUB model library: the OPF metadata
package com.amazon.publication.format.epub.document;

import java.util.ArrayList;
import java.util.List;

public class Metadata {
    private final List<MetadataEntry> entries = new ArrayList<>();

    public List<MetadataEntry> getEntries() {
        return entries;
    }
}
