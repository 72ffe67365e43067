package com.calnodor.layout;

/**
 * A request left by a field update whose new result holds list fields (LISTNUM and the like): the
 * list numbers of the document are to be counted again once the update is over.
 */
class NoteNode {
    private final Document2 document;

    NoteNode(Document2 document) {
        this.document = document;
    }

    Document2 getDocument() {
        return this.document;
    }
}
