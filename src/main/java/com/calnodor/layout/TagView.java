package com.calnodor.layout;

/** An element of a drawn line (a structure tag mark): the renderer gets visitTag and hands it to PageLayouter. */
class TagView extends FormFieldNode {
    TagView(Part node) {
        super(node);
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        // The tag element picks the renderer's tag visit by its own type.
        visitor.visitTag(this);
    }
}
