package com.calnodor.layout;

/** Copies nodes of another document into a document: each copy is imported with its styles and lists. */
class NodeImporter implements NodeFilter {
    private final DocumentBase source;
    private final DocumentBase destination;

    NodeImporter(DocumentBase source, DocumentBase destination) {
        this.source = source;
        this.destination = destination;
    }

    @Override
    public ContainerNode transform(ContainerNode original, ContainerNode copy, boolean deep, CloneContext2 context) throws Exception {
        // A copy that already belongs to the destination is returned as it is, without a second
        // import.
        if (copy.getDocument() == this.destination) {
            return copy;
        }
        // The node importNode returns is used in place of copy. deep is passed on unchanged.
        return this.destination.importNode(copy, deep);
    }
}
