package com.calnodor.layout;

/**
 * Four physical box distances turned into the logical ones of a paragraph: left/right become the
 * start/end indents (swapped for a right-to-left paragraph), and in a vertical writing mode the
 * box is turned a quarter (top becomes the start side).
 */
class CascadeResolver {
    /**
     * Only the sides flagged explicit are written by writeTo. The values of the other sides are
     * still carried through resolve.
     */
    private double top, right, bottom, left;
    private boolean topExplicit, rightExplicit, bottomExplicit, leftExplicit;

    CascadeResolver() {
    }

    CascadeResolver(double top, double right, double bottom, double left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    void setTop(double v) { top = v; }
    void setRight(double v) { right = v; }
    void setBottom(double v) { bottom = v; }
    void setLeft(double v) { left = v; }
    void setTopExplicit(boolean v) { topExplicit = v; }
    void setRightExplicit(boolean v) { rightExplicit = v; }
    void setBottomExplicit(boolean v) { bottomExplicit = v; }
    void setLeftExplicit(boolean v) { leftExplicit = v; }

    /** Writes the explicit sides as CSS padding (points), as ParagraphStyleBuilder styles a block. */
    void writeTo(StyleMap style) {
        if (topExplicit) style.setLength("padding-top", top, 4);
        if (rightExplicit) style.setLength("padding-right", right, 4);
        if (bottomExplicit) style.setLength("padding-bottom", bottom, 4);
        if (leftExplicit) style.setLength("padding-left", left, 4);
    }


    double getTop() { return top; }
    double getRight() { return right; }
    double getBottom() { return bottom; }
    double getLeft() { return left; }
    boolean isTopExplicit() { return topExplicit; }
    boolean isRightExplicit() { return rightExplicit; }
    boolean isBottomExplicit() { return bottomExplicit; }
    boolean isLeftExplicit() { return leftExplicit; }

    /** writingMode as LengthResolver.parseWritingMode gives it (0 horizontal, 1 vertical-rl, 2 vertical-lr). */
    CascadeResolver resolve(int writingMode, boolean bidi) {
        CascadeResolver r;
        if (writingMode == 1 || writingMode == 2) {
            // start = top, end = bottom; before = right (vertical-rl) or left (vertical-lr).
            double before = writingMode == 1 ? right : left;
            double after = writingMode == 1 ? left : right;
            // Constructor order is top, right, bottom, left. For vertical-rl, (1, 2, 3, 4) becomes
            // (2, 3, 4, 1).
            r = new CascadeResolver(before, bottom, after, top);
            r.topExplicit = writingMode == 1 ? rightExplicit : leftExplicit;
            r.bottomExplicit = writingMode == 1 ? leftExplicit : rightExplicit;
            r.leftExplicit = topExplicit;
            r.rightExplicit = bottomExplicit;
        } else {
            r = new CascadeResolver(top, right, bottom, left);
            r.topExplicit = topExplicit;
            r.bottomExplicit = bottomExplicit;
            r.leftExplicit = leftExplicit;
            r.rightExplicit = rightExplicit;
        }
        // The bidi swap runs after the rotation, so in a vertical mode it swaps the sides that
        // came from top and bottom.
        if (bidi) {
            CascadeResolver s = new CascadeResolver(r.top, r.left, r.bottom, r.right);
            s.topExplicit = r.topExplicit;
            s.bottomExplicit = r.bottomExplicit;
            s.leftExplicit = r.rightExplicit;
            s.rightExplicit = r.leftExplicit;
            r = s;
        }
        return r;
    }

    /** The inverse of resolve: logical paragraph distances back to the physical sides of a CSS box. */
    CascadeResolver transform(int writingMode, boolean bidi) {
        // The result's explicit flags are all false. The bidi swap is undone first because resolve
        // applies it last.
        double t = top, r = right, b = bottom, l = left;
        if (bidi) {
            double swap = l;
            l = r;
            r = swap;
        }
        if (writingMode == 1) {
            // For vertical-rl, (2, 3, 4, 1) becomes (1, 2, 3, 4), which undoes the resolve
            // example.
            return new CascadeResolver(l, t, r, b);
        }
        if (writingMode == 2) {
            return new CascadeResolver(l, b, r, t);
        }
        return new CascadeResolver(t, r, b, l);
    }
}
