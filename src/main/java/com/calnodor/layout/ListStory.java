package com.calnodor.layout;

/**
 * Story 3 of the document layout: the endnotes. Each page column keeps its endnotes in one
 * ShapeRecordAction group (ColumnPart.endnoteNode); this story finds or creates that group.
 */
class ListStory extends ChainResolver {
    ListStory(DocumentLayout2 layout) {
        super(layout);
    }

    @Override
    int kind() {
        // Story 3 is the endnote story.
        return 3;
    }

    @Override
    PositionedElement findMatch(ColumnPart column, boolean force) throws Exception {
        ShapeRecordAction group = column.endnoteNode();
        // Without force, a column with no group returns null. With force, a group owned by this
        // story is created and stored on the column, so later calls find the same group.
        if (group == null && force) {
            group = new ShapeRecordAction();
            group.setOwnerLayout(this);
            column.setEndnoteNode(group);
        }
        return group;
    }

    @Override
    void addMatch(ColumnPart column, PositionedElement match) {
        // The match must be a ShapeRecordAction, or a ClassCastException is thrown.
        column.setEndnoteNode((ShapeRecordAction) match);
    }

    /** The endnote group of the column, created when force is set (Walker). */
    PositionedElement create(ColumnPart column, boolean force) throws Exception {
        return findMatch(column, force);
    }
}
