package com.calnodor.layout;

/** An element of a drawn line (a run of text): the renderer gets visitText and hands it to PageLayouter. */
class TextView extends FormFieldNode {
    TextView(Part node) {
        super(node);
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        // The visitor learns from the method it is called on that this element is text.
        visitor.visitText(this);
    }
}
