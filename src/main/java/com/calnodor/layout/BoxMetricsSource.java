/*
 * Keeps a stack with the padding and margin, in points, of each open element, read from its style.
 * Each push must be paired with a pop when the element closes, so that the top entry stays the
 * innermost element. The getters read only the top entry, and an empty stack gives all-zero
 * spacing.
 */
package com.calnodor.layout;

import java.util.ArrayList;

/** The padding and margins of each open element (points). */
class BoxMetricsSource {
    private final ArrayList<BoxSpacing[]> stack = new ArrayList<>();

    void push(Element2 element, BoxValue style) {
        BoxSpacing padding = new BoxSpacing(CssLengths.points(style, "padding-left"), CssLengths.points(style, "padding-top"),
                CssLengths.points(style, "padding-right"), CssLengths.points(style, "padding-bottom"));
        BoxSpacing margin = new BoxSpacing(CssLengths.points(style, "margin-left"), CssLengths.points(style, "margin-top"),
                CssLengths.points(style, "margin-right"), CssLengths.points(style, "margin-bottom"));
        // Index 0 holds the padding and index 1 the margin; the getters depend on this order.
        stack.add(new BoxSpacing[] {padding, margin});
    }

    void pop() {
        // On an empty stack the index is -1, so this throws.
        stack.remove(stack.size() - 1);
    }

    BoxSpacing getPadding() {
        return stack.isEmpty() ? new BoxSpacing() : stack.get(stack.size() - 1)[0];
    }

    BoxSpacing getMargin() {
        return stack.isEmpty() ? new BoxSpacing() : stack.get(stack.size() - 1)[1];
    }

    double getLeftInset() {
        return getPadding().getLeft();
    }

    double getRightInset() {
        return getPadding().getRight();
    }

    double getTopInset() {
        return getPadding().getTop();
    }
}
