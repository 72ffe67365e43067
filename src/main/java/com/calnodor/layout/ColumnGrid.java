package com.calnodor.layout;

import app.stream.Codes;
import app.stream.PackedInts;

/**
 * Keeps one Part per row in the chain that starts at row, and stores each column's left and right
 * margins on it.
 */
class ColumnGrid extends EditorBase {
    private ImageNode row;

    ColumnGrid(ImageNode cursor) {
        super(cursor.getDocument());
        row = cursor;
    }

    @Override
    int kind() {
        return 5;
    }

    /** A text box's story lies in the paragraph that holds the shape. */
    @Override
    LayoutBox2 getOwnerBlock() {
        return row.getPaintTarget();
    }

    @Override
    boolean supportsUndo() {
        return false;
    }

    @Override
    Part getFirstChild() {
        // Returns null when no head exists.
        return null == getHead() ? null : getHead().getStart();
    }

    /** The text of the story: its first part (a text box's ParagraphPart), null when empty. */
    Part getContent() {
        return getFirstChild();
    }

    @Override
    void setFirstChild(Part sibling) {
        getHead().setStart(sibling);
    }

    @Override
    Part getLastChild() {
        return null == getHead() ? null : getHead().getEnd();
    }

    @Override
    void setLastChild(Part child) {
        getHead().setEnd(child);
    }

    @Override
    Group getChildLayout(Part child) {
        // Lookup by part is not supported; this always throws.
        throw new IllegalStateException();
    }

    /** The part the text box adds to its story for this grid (ImageNode.getVerticalSpacing). */
    @Override
    Part getOwnerPart() {
        return hasListener().getVerticalSpacing();
    }

    /** The text box holding this story is the last of its linked boxes. */
    @Override
    boolean isOwnerAtEnd() {
        return hasListener() == null || hasListener().getNextLine() == null;
    }

    /** The layout loop's next part: the first text box part (one per linked box) not laid out yet. */
    @Override
    Part nextPending() {
        for (Part p = getContent(); p != null; p = p.nextSibling) {
            if (!p.isComplete()) {
                return p;
            }
        }
        return null;
    }

    ImageNode hasListener() {
        return row;
    }

    void applyColumnWidths(long[] widths) throws Exception {
        // Parts are aligned with the row chain first, so the widths apply to a matching set of
        // parts.
        firstNode();

        Part child = getHead().getStart();
        int index = 0;
        // Stops at whichever runs out first, widths or parts. Each long packs the left margin in
        // its low half and the right margin in its high half. Only changed parts are marked dirty
        // and notified.
        while (index < widths.length && child != null) {
            int storeLeft = Codes.normalize(PackedInts.getLow(widths[index]));
            int storeRight = Codes.normalize(PackedInts.getHigh(widths[index]));
            if (storeLeft != child.getLeftMargin()
                    || storeRight != child.getRightMargin()) {
                child.setLeftMargin(storeLeft);
                child.setRightMargin(storeRight);

                child.markDirty(5);

                recalculate();
            }
            index++;
            child = child.nextSibling;
        }
        // Runs even when no margin changed.
        runLoop(true);
    }

    private void firstNode() throws Exception {
        ImageNode tbl = hasListener();

        ParagraphPart firstChild = (ParagraphPart) getStart();
        if (firstChild == null) {
            getHead().insertPart(null, null,
                    tbl.getVerticalSpacing(), false);
            firstChild = (ParagraphPart) getStart();
        }

        // One part is kept for each row in the chain; surplus parts are removed.
        ImageNode row = tbl;
        while (true) {
            if (row.getNextRow() != null && firstChild.nextSibling == null)
                getHead()
                        .insertPart(firstChild, null, row.getNextRow()
                                .getVerticalSpacing(), false);
            if (row.getNextRow() == null)
                break;

            row = row.getNextRow();
            firstChild = (ParagraphPart) firstChild.nextSibling;
        }

        // Parts beyond the last row are removed.
        while (firstChild.nextSibling != null)
            getHead().removePart(firstChild.nextSibling);
    }

    ColumnGrid insertRow(ImageNode cursor) throws Exception {
        ColumnGrid result = cursor.getColumnGrid(true);
        NodeCopier.copyNodes(this, result);
        return result;
    }
}
