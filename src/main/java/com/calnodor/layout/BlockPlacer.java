package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Places the elements of a section that are drawn as blocks after the text of their line. No
 * element asks for such a block yet, so placed elements are only noted until the section ends.
 */
class BlockPlacer {
    private final PositionedFrame canvas;
    private final ArrayList<FormFieldNode> placed = new ArrayList<>();

    BlockPlacer(PositionedFrame canvas) {
        this.canvas = canvas;
    }

    void place(FormFieldNode node) {
        placed.add(node);
    }

    void finish() {
        placed.clear();
    }
}
