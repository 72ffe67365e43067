package com.calnodor.layout;

/** An element of a drawn line (a frame mark): the renderer gets visitFrame and hands it to PageLayouter. */
class FrameView extends FormFieldNode {
    FrameView(Part node) {
        super(node);
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        // The renderer picks its frame handling from this call.
        visitor.visitFrame(this);
    }
}
