package com.calnodor.layout;

/**
 * The page number (as an index shows it, counted from 1) of a node or of a bookmark's start through
 * the document's layout map; -1 when there is no node or page.
 */
final class Offsets {
    private Offsets() {
    }

    static int absoluteOffset(ContainerNode node) {
        // A node of a document that is not a Document2 has no page and gives -1. A page index is
        // turned into its shown number.
        int page = node == null ? -1 : node.getDocument() instanceof Document2 ? ((Document2) node.getDocument()).getLayoutMap().findPage(node) : -1;
        return page < 0 ? -1 : PageNumbers.getPageNumber(page);
    }

    static int absoluteOffset(BookmarkRange bookmark) {
        return bookmark == null ? -1 : absoluteOffset(bookmark.getStart());
    }
}
