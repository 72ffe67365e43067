package com.calnodor.layout;

/**
 * A rectangle relative to a shape or picture (a:srcRect, a:fillRect, a:tileRect, a:fillToRect):
 * the insets of its left, top, right and bottom edges as fractions of the size (negative values
 * reach outside). All zero is the whole box.
 */
class RelativeRect
{
    private final double left;
    private final double top;
    private final double right;
    private final double bottom;

    RelativeRect()
    {
        this(0, 0, 0, 0);
    }

    /**
     * Insets grow inwards: left 0.1 and right 0.1 keep the middle 80% of the width.
     */
    RelativeRect(double left, double top, double right, double bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    boolean isEmpty()
    {
        // Compared exactly with zero: any inset, however small, makes the rectangle non-empty.
        return left == 0 && top == 0 && right == 0 && bottom == 0;
    }

    double getLeft()
    {
        return left;
    }

    double getTop()
    {
        return top;
    }

    double getRight()
    {
        return right;
    }

    double getBottom()
    {
        return bottom;
    }
}
