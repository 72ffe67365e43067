package com.calnodor.layout;

/** Finds the editable range start (node type 11) that an editable range end names by id. */
final class Bookmarks {
    private Bookmarks() {
    }

    /** The first editable range start of the document with the id, or null. */
    static NamedRangeNode find(DocumentBase document, int id) {
        // Every type-11 node must be a NamedRangeNode; the first with the id in listing order is
        // returned.
        for (Object node : document.listNodes(11, true)) {
            NamedRangeNode start = (NamedRangeNode) node;
            if (start.getId() == id) {
                return start;
            }
        }
        return null;
    }
}
