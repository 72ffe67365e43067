package com.calnodor.layout;

/** A SEQ field (type 12): a caption number; its name is the sequence it counts (its first argument). */
class FrameMatch extends ContentBlock {
    String getName() throws Exception {
        String name = getFieldCodeInfo().getArgument(0);
        return name == null ? "" : name;
    }

    /** The field's start character. */
    FieldBegin getNode() {
        return getFieldStart();
    }

    /** The paragraph that holds the field (the caption). */
    ElementNode getElement() {
        return getFieldStart().getParentParagraph();
    }
}
