package com.calnodor.layout;

/**
 * How RunLayout draws a form field or content control box (LayoutBox.getState): inside a field
 * (a FieldNode2 up its linked chain, the field whose result RunLayout then covers), and, for a
 * content control span, collapsed (paired with its partner span: state 3 of linkOverflow, so the
 * control is drawn once over the range between them). Worked out from RunLayout's uses.
 */
class BoxState extends PartState {
    private final LayoutBox box;

    BoxState(LayoutBox box) {
        this.box = box;
    }

    boolean isInField() {
        // Stops at the first box with no linked node.
        for (LayoutBox b = box; b != null; b = b.getLinkedNode()) {
            // Only linked nodes are tested, so the starting box itself being a FieldNode2 does not
            // count.
            if (b.getLinkedNode() instanceof FieldNode2) {
                return true;
            }
        }
        return false;
    }

    boolean isCollapsed() {
        // 3 is the paired state of linkOverflow.
        return box instanceof BreakSpan && box.getBorderTop() == 3;
    }
}
