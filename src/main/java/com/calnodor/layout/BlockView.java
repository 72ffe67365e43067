package com.calnodor.layout;

/** An element of a drawn line (a block mark): the renderer gets visitBlock and hands it to PageLayouter. */
class BlockView extends FormFieldNode {
    BlockView(Part node) {
        super(node);
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        // The node's type picks the renderer method, here visitBlock.
        visitor.visitBlock(this);
    }
}
