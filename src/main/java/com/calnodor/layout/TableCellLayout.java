package com.calnodor.layout;

/**
 * Positions an element relative to the column that hosts it.
 */
class TableCellLayout extends PositionedElement {
    @Override
    int getFlags() {
        return 256;
    }

    @Override
    int getLeftEdge() throws Exception {
        return getHost().getLeft();
    }

    @Override
    int getOffset() {
        return 0;
    }

    @Override
    int getTopOffset() throws Exception {
        ColumnPart column = getHost();

        // In mode 1 the offset is relative to the column top. Otherwise it is the column's
        // computed size.
        return (column.sectionOf().getSettings().getMode() == 1) ? column.getTop() - getY() : column.computeSize();
    }

    @Override
    Group getNeighbor() throws Exception {
        // Use the previous column in the row unless this column is a continuation or the previous one has a line node.
        ColumnPart column = getHost();
        // Continuation columns, and columns whose previous column has a line node, use the first
        // leaf as the neighbour.
        ColumnPart head = (column.isContinuation() || (column.nextInRow().lineNode() != null)) ? (ColumnPart) column.firstLeaf() : column.nextInRow();

        return layoutOwner().findMatch(head, true);
    }

    @Override
    protected int getBaseIndex() {
        return 12;
    }

    @Override
    protected int getAltIndex() {
        return 13;
    }

    /**
     * The continuation separator (13) stands over the group while its row is balanced, and when its
     * first note line goes on from the column before (the note's reference stands there).
     */
    @Override
    protected boolean isInline() throws Exception {
        return Balancer.isBalanced(getHost())
                || getFirst() != null && Siblings.storyOf(getFirst()).findAncestorWithFlag(2) != getHost();
    }
}
