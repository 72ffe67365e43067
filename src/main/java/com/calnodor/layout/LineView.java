package com.calnodor.layout;

/**
 * View of one line of a frame's content (BorderLines): the renderer gets visitLine, the parts of
 * the line, then endLine. nextNode is the part the following line starts with.
 */
class LineView extends LayoutView {

    LineView(Part item) {
        super(item);
        nextNode = item.getNextSibling();
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        visitor.visitLine(this);
        if (element instanceof Group) {
            layoutParts(visitor, ((Group) element).getFirst());
        }
        visitor.endLine(this);
    }
}
