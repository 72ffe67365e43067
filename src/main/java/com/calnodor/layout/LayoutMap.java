package com.calnodor.layout;

/**
 * Where nodes of a document stand in its page layout: the bookmarks by name and the page of a node.
 */
class LayoutMap {
    private final Document2 document;

    LayoutMap(Document2 document) {
        this.document = document;
    }

    /** The bookmark of the name, null when the document has none with a start and an end. */
    BookmarkRange findBookmark(String name) throws Exception {
        // The lookup is left to the document's update context.
        return this.document.getUpdateContext().findBookmark(this.document, name);
    }

    /**
     * The index of the page the node stands on: the page of the column that holds its box (a
     * bookmark's or a field mark's) in the main story of the page layout; 0 when it has no box there.
     */
    int findPage(ContainerNode node) {
        try {
            // The boxes of the main story are walked in order, and the first match wins.
            NodeListCursor boxes = this.document.getPageLayout().getState().getMainStory().cursor();
            boxes.restart();
            while (boxes.moveNext()) {
                LayoutBox box = (LayoutBox) boxes.current();
                // Only marker boxes and field boxes have a source to compare with.
                Object source = box instanceof MarkerBox ? ((MarkerBox) box).getMarker()
                        : box instanceof FieldNode2 ? ((FieldNode2) box).getWrappedNode() : null;
                // The node is matched by identity, not by equals.
                Part column = source == node ? box.findAncestorWithFlag(2) : null;
                if (column != null) {
                    return ((ColumnPart) column).getPage().getIndex();
                }
            }
            return 0;
        } catch (Exception e) {
            // Checked exceptions are wrapped, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
