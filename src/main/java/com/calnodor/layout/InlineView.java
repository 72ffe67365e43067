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
}
