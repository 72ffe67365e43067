package com.calnodor.layout;

/**
 * Story 2 of the document layout: the line notes (footnotes). Each page column keeps its notes in
 * one TableCellLayout group (ColumnPart.lineNode); this story finds or creates that group.
 */
class TextStory extends ChainResolver {
    TextStory(DocumentLayout2 layout) {
        super(layout);
    }

    @Override
    int kind() {
        return 2;
    }

    @Override
    PositionedElement findMatch(ColumnPart column, boolean force) throws Exception {
        TableCellLayout group = column.lineNode();
        // Without force a column with no group gets null and nothing is created.
        if (group == null && force) {
            group = new TableCellLayout();
            // The owner is set before the column takes the group.
            group.setOwnerLayout(this);
            column.setLineNode(group);
        }
        return group;
    }

    @Override
    void addMatch(ColumnPart column, PositionedElement match) {
        column.setLineNode((TableCellLayout) match);
    }

    /** The line-note group of the column, created when force is set (Walker). */
    PositionedElement create(ColumnPart column, boolean force) throws Exception {
        // Only delegates; create and findMatch behave the same.
        return findMatch(column, force);
    }
}
