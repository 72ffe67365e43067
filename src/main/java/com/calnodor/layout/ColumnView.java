package com.calnodor.layout;

/**
 * View of one cell (column part) of a table row (CellGroup): the renderer gets visitRange, the
 * parts of the cell, then endRange. The row's origin and index are shared by its cells.
 */
class ColumnView extends LayoutView {
    private final long rowOrigin;
    private final int rowIndex;

    ColumnView(Part cell, long rowOrigin, int rowIndex) {
        super(cell);
        this.rowOrigin = rowOrigin;
        this.rowIndex = rowIndex;
    }

    ColumnPart getPart() {
        return (ColumnPart) element;
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        visitor.visitRange(this);
        layoutParts(visitor, getPart().getFirst());
        visitor.endRange(this);
    }
}
