package com.calnodor.layout;

/**
 * View of a block laid out in line with text (a flow box): the renderer gets visitInline, the
 * parts of the block, then endInline.
 */
class InlineView extends LayoutView {

    InlineView(Part block) {
        super(block);
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        visitor.visitInline(this);
        if (element instanceof Group) {
            layoutParts(visitor, ((Group) element).getFirst());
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
