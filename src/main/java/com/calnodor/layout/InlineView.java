package com.calnodor.layout;

/**
 * View of a table row (a flow box) that FixedWidthFlow draws: the renderer gets visitInline, the
 * row's cells, then endInline.
 */
class InlineView extends LayoutView {

    InlineView(Part block) {
        super(block);
    }

    /** The row's cells are drawn each as a MergedCell (its fill, its lines, then its borders). */
    @Override
    void accept(Renderer visitor) throws Exception {
        visitor.visitInline(this);
        for (Part cell = ((Group) element).getFirst(); cell != null; cell = cell.getNextSibling()) {
            new MergedCell((LayoutFrame) cell).accept(visitor);
        }
        visitor.endInline(this);
    }

    /** The drawing group of a floating block, placed at its position. */
    app.stream.Group getGroup() throws Exception {
        app.stream.Group group = new app.stream.Group();
        group.setMatrix(getPlacement());
        return group;
    }
}
