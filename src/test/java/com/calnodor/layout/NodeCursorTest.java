/*
 * Walks a NodeCursor from one box to an end box and records each character, adding a bar whenever
 * the cursor reports it is at the end. The test chain holds an empty box in the middle and one box
 * after the end that must not be reached.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Walking a NodeCursor over a range of boxes (the text order follows the next-sibling link). */
class NodeCursorTest {

    private static final class Box extends LayoutBox {
        private final String text;

        /**
         * The constructor links the new box after the given one in both directions, so a chain is
         * built by passing each box to the next.
         */
        Box(LayoutBox before, String text) {
            this.text = text;
            if (before != null) {
                before.nextSibling = this;
                prevSibling = before;
            }
        }

        @Override
        int isTopLevelFlow() {
            // Only an empty box returns 0 here, so the walk treats the empty box differently from
            // boxes with text.
            return text.isEmpty() ? 0 : 9216;
        }

        @Override
        String getText() {
            return text;
        }
    }

    @Test
    void walkReachesTheEndNodeAfterAnEmptyNode() throws Exception {
        Box first = new Box(null, "ab");
        Box last = new Box(new Box(first, ""), "cd");
        new Box(last, "XY");
        NodeCursor cursor = new NodeCursor(first, last);
        StringBuilder walked = new StringBuilder();
        while (cursor.moveNext()) {
            walked.append(cursor.currentChar());
            if (cursor.isAtEnd())
                walked.append('|');
        }

        // The empty box adds nothing, the end is reported once, on "d", and "XY" after the end box
        // is never read.
        assertEquals("abcd|", walked.toString());
    }
}
