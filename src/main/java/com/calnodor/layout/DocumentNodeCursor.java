package com.calnodor.layout;

/**
 * A box cursor (NodeCursor) over a CursorSource's boxes that remembers the document it was made
 * for (DocumentLayout.createNode). No caller reads more than the cursor.
 */
class DocumentNodeCursor extends NodeCursor {
    private final Document2 document;

    DocumentNodeCursor(Document2 document, CursorSource source) throws Exception {
        // The start and end boxes are read once here. A later change in what the source reports
        // does not move the cursor.
        super(source.getStartBox(), source.getEndBox());
        this.document = document;
    }

    Document2 getDocument() {
        return document;
    }
}
