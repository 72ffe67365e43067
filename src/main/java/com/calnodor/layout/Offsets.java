package com.calnodor.layout;

/** The page index of a node or of a bookmark's start through the document's layout map; -1 when there is no node. */
final class Offsets {
    private Offsets() {
    }

    static int absoluteOffset(ContainerNode node) {
        return node == null ? -1 : node.getDocument() instanceof Document2 ? ((Document2) node.getDocument()).getLayoutMap().findPage(node) : -1;
    }

    static int absoluteOffset(BookmarkRange bookmark) {
        return bookmark == null ? -1 : absoluteOffset(bookmark.getStart());
    }
}
