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

    /** The column's place in its row's drawing group: its position less the row's origin. */
    @Override
    float getX() throws Exception {
        // getAscent gives the x here. For example, a part at x 1000 in a row whose origin unpacks
        // to x 400 lies at 600 units in its row, then converted to points.
        return app.stream.Codes.toPoints(element.getAscent() - app.stream.IntPointCodec.unpackX(rowOrigin));
    }

    @Override
    float getY() throws Exception {
        // The same for the vertical axis, with getDescent as the position.
        return app.stream.Codes.toPoints(element.getDescent() - app.stream.IntPointCodec.unpackY(rowOrigin));
    }

    ColumnPart getPart() {
        return (ColumnPart) element;
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        visitor.visitRange(this);
        // A column's parts, or those of a header, footer or note box drawn the same way.
        layoutParts(visitor, ((Group) element).getFirst());
        // A column's footnotes and endnotes: each group's separator right above it (the separator
        // box is one for all groups, PositionedElement.getPrefixLayout), then its notes.
        for (PositionedElement notes : element instanceof ColumnPart ? new PositionedElement[] {getPart().lineNode(), getPart().endnoteNode()} : new PositionedElement[0]) {
            // A column without footnotes or endnotes gives null for that group, and it is skipped.
            if (notes != null) {
                ContentBox separator = notes.getContentBox();
                // With this origin, getY gives notes.getDescent() - separator.getHeight(), so the
                // separator's bottom meets the notes' top.
                new ColumnView(separator, app.stream.IntPointCodec.pack(0, separator.getDescent() + separator.getHeight() - notes.getDescent()), 0).accept(visitor);
                // Origin 0 leaves the notes at their own position.
                new ColumnView(notes, 0L, 0).accept(visitor);
            }
        }
        visitor.endRange(this);
    }

    /**
     * The x (layout units) of the line between this column and the one before it in its row (prevInRow
     * runs backward), halfway across the gap between them, when the section draws a line between its
     * columns (ShadowStyle.hasSeparatorLine) and the column holds text (as ColumnPart's separator);
     * Integer.MIN_VALUE when no line is drawn.
     */
    int getColumnX() throws Exception {
        // No line before a section's first column or a row's first column.
        if (!(element instanceof ColumnPart) || getPart().isFirst() || getPart().isRowStart() || !getPart().sectionOf().getPageSetup().hasSeparatorLine()) {
            return Integer.MIN_VALUE;
        }
        ColumnPart before = getPart().prevInRow();
        // Takes the midpoint of the previous column's x plus its getLeftMargin and this column's
        // x. For example, 1000, 3000 and 4600 with origin x 0 give 4300; integer division drops a
        // half.
        return (before.getAscent() + before.getLeftMargin() + getPart().getAscent()) / 2 - app.stream.IntPointCodec.unpackX(rowOrigin);
    }

    /** The top of the column in layout units. */
    int getTop() throws Exception {
        // Goes through getY in points and back, so the row-origin offset is included.
        return app.stream.Codes.toUnits((double) getY());
    }

    /** The height of the column in layout units. */
    int getLength() throws Exception {
        return app.stream.Codes.toUnits((double) getHeight());
    }

    /** The floater's area (layout units). */
    app.stream.Bounds getFloaterBounds(FloaterBase floater) throws Exception {
        app.stream.IntRect r = floater.getLayoutPosition().toRect();
        return new app.stream.Bounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }
}
