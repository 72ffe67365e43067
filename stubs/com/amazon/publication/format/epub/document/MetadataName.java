// Stand-in for the maker's EPUB model library: the name of an OPF metadata entry
package com.amazon.publication.format.epub.document;

public class MetadataName {
    private final String namespace;
    private final String localName;

    public MetadataName(String namespace, String localName) {
        this.namespace = namespace;
        this.localName = localName;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getLocalName() {
        return localName;
    }
}
