package com.calnodor.layout;

/**
 * Where nodes of a document stand in its page layout: the bookmarks by name and the page of a node.
 * The page layout (DocumentLayout) keeps no node-to-page table yet, so every node reads as standing
 * on the first page (index 0).
 */
class LayoutMap {
    private final Document2 document;

    LayoutMap(Document2 document) {
        this.document = document;
    }

    /** The bookmark of the name, null when the document has none with a start and an end. */
    BookmarkRange findBookmark(String name) throws Exception {
        return this.document.getUpdateContext().findBookmark(this.document, name);
    }

    /** The index of the page the node stands on. */
    int findPage(ContainerNode node) {
        return 0;
    }
}
