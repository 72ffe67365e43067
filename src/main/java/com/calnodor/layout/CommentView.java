package com.calnodor.layout;

/** An element of a drawn line (a comment mark): the renderer gets visitComment and hands it to PageLayouter. */
class CommentView extends FormFieldNode {
    CommentView(Part node) {
        super(node);
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        // A leaf view: no parts are visited, only visitComment.
        visitor.visitComment(this);
    }
}
