package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The space around the text of the open blocks, in points: left and right add up the margins and
 * padding of every enclosing block (they become paragraph indents), top and bottom are the
 * current block's own margins (they become the space before and after). Inline elements keep
 * their block's values.
 */
class MarginStack {
    private static final class Entry {
        double top, right, bottom, left;
        boolean topExplicit, rightExplicit, bottomExplicit, leftExplicit;
    }

    private final ArrayList<Entry> stack = new ArrayList<>();

    void push(Element2 element, BoxValue style, boolean block) {
        // An empty stack acts as a root with all values 0 and no side explicit.
        Entry parent = stack.isEmpty() ? new Entry() : stack.get(stack.size() - 1);
        Entry e = new Entry();
        // Left and right always carry the parent's sums, so nested blocks indent further. For
        // example, a margin-left of 10pt inside padding-left of 5pt gives 15pt.
        e.left = parent.left;
        e.right = parent.right;
        e.leftExplicit = parent.leftExplicit;
        e.rightExplicit = parent.rightExplicit;
        if (block) {
            // Only sides the style sets add anything; an unset side keeps the parent's sum and its
            // explicit flag.
            if (CssLengths.isSet(style, "margin-left") || CssLengths.isSet(style, "padding-left")) {
                e.left += CssLengths.points(style, "margin-left") + CssLengths.points(style, "padding-left");
                e.leftExplicit = true;
            }
            if (CssLengths.isSet(style, "margin-right") || CssLengths.isSet(style, "padding-right")) {
                e.right += CssLengths.points(style, "margin-right") + CssLengths.points(style, "padding-right");
                e.rightExplicit = true;
            }
            // Top and bottom are the block's own: the parent's are not added in, and the flags
            // record whether this block set them.
            e.topExplicit = CssLengths.isSet(style, "margin-top");
            e.top = CssLengths.points(style, "margin-top");
            e.bottomExplicit = CssLengths.isSet(style, "margin-bottom");
            e.bottom = CssLengths.points(style, "margin-bottom");
        } else {
            // An inline element takes all four values and flags of its block unchanged.
            e.top = parent.top;
            e.bottom = parent.bottom;
            e.topExplicit = parent.topExplicit;
            e.bottomExplicit = parent.bottomExplicit;
        }
        stack.add(e);
    }

    void pop() {
        // Throws on an empty stack, so every push needs exactly one pop.
        stack.remove(stack.size() - 1);
    }

    private Entry top() {
        // Reading an empty stack gives 0 and false for every side.
        return stack.isEmpty() ? new Entry() : stack.get(stack.size() - 1);
    }

    double getTop() { return top().top; }
    double getRight() { return top().right; }
    double getBottom() { return top().bottom; }
    double getLeft() { return top().left; }
    boolean isTopExplicit() { return top().topExplicit; }
    boolean isRightExplicit() { return top().rightExplicit; }
    boolean isBottomExplicit() { return top().bottomExplicit; }
    boolean isLeftExplicit() { return top().leftExplicit; }
}
