package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The block styles (div and the like) around the paragraphs being read: a paragraph started in
 * such a block takes the block's borders.
 */
class BlockStyleApplier {
    private final ArrayList<BoxValue> blocks = new ArrayList<>();

    void push(Element3 element, BoxValue style) {
        // Kept in push order, outermost block first, so applyPending meets the innermost style
        // last.
        blocks.add(style);
    }

    void pop() {
        // Must follow an earlier push; on an empty list this throws IndexOutOfBoundsException.
        blocks.remove(blocks.size() - 1);
    }

    /** Gives the paragraph the borders of the given style. */
    void apply(ElementNode paragraph, BoxValue style) throws Exception {
        BorderApplier.applyToParagraph(style, paragraph.getLayout());
    }

    /** Gives a newly started paragraph the borders of the enclosing blocks, the innermost last. */
    void applyPending(ElementNode paragraph) throws Exception {
        // Outer styles are applied first and the innermost last, so inner borders are set after
        // outer ones.
        for (BoxValue style : blocks) {
            apply(paragraph, style);
        }
    }
}
