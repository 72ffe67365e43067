package com.calnodor.layout;

/**
 * View of a table row (a flow box) that FixedWidthFlow draws: the renderer gets visitInline, the
 * row's cells, then endInline.
 */
class InlineView extends LayoutView {

    InlineView(Part block) {
        super(block);
    }

    /**
     * The row's cells are drawn each as a MergedCell (its fill, its lines, then its borders); the
     * frame of the row's end mark is no cell.
     */
    @Override
    void accept(Renderer visitor) throws Exception {
        visitor.visitInline(this);
        for (Part cell = ((Group) element).getFirst(); cell != null; cell = cell.getNextSibling()) {
            // isLeftFloat is the test that leaves out the end-mark frame.
            if (!((LayoutFrame) cell).isLeftFloat()) {
                // A cell takes its row's top (FlowBox.setPosition), so it is drawn at the row's
                // top in the row's group.
                MergedCell view = new MergedCell((LayoutFrame) cell);
                // This is the offset from the row's top, in points. It is zero when the cell's top
                // equals the row's top.
                view.setY(app.stream.Codes.toPoints(cell.getTop() - element.getTop()));
                view.accept(visitor);
            }
        }
        visitor.endInline(this);
    }

    /** The row's place in its table's drawing group (FixedWidthFlow): from the table's first row. */
    @Override
    float getX() throws Exception {
        // Positions are taken from the group's first box, so the first row sits at 0 and later
        // rows keep their offsets from it.
        return app.stream.Codes.toPoints(element.getLeft() - ((FlowBox) element).getFirstBoxInGroup().getLeft());
    }

    @Override
    float getY() throws Exception {
        return app.stream.Codes.toPoints(element.getTop() - ((FlowBox) element).getFirstBoxInGroup().getTop());
    }

    /** The drawing group of a floating block, placed at its position. */
    app.stream.Group getGroup() throws Exception {
        // Only the placement matrix is set; the group starts empty.
        app.stream.Group group = new app.stream.Group();
        group.setMatrix(getPlacement());
        return group;
    }
}
