package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.LineSegment;
import app.stream.Matrix;
import app.stream.Pen;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.SolidBrush;
import java.util.ArrayList;

/**
 * A formula box whose children are stacked from top to bottom (fraction parts, limits, the
 * scripts of a symbol), each centered in the widest child unless its alignment says otherwise
 * (2 left, 3 right). A fraction with a bar (m:f of type bar) draws its bar where the numerator
 * meets the denominator, and centres there.
 */
class LayoutGroup2 extends LayoutBox3 {

    LayoutGroup2(TextRun element) {
        super(element);
    }

    /**
     * Lays out the children and sizes the group: the widest child plus the padding, and the sum of
     * the heights.
     */
    @Override
    void layoutChildren() throws Exception {
        float width = 0;
        float height = 0;
        // The children are cast unchecked, so they must all be LayoutBox3.
        for (LayoutBox3 child : (ArrayList<LayoutBox3>) getChildren()) {
            child.ensureLayout();
            width = Math.max(width, child.bounds.getWidth());
            height += child.bounds.getHeight();
        }
        // The padding widens the group, but the height is only the sum of the children's heights.
        // x and y are kept.
        bounds = new Rect(bounds.getX(), bounds.getY(), width + padLeft + padRight, height);
    }

    @Override
    void layout() throws Exception {
        layoutChildren();
        // This is the inner width, which is the widest child.
        float width = bounds.getWidth() - padLeft - padRight;
        float y = 0;
        for (LayoutBox3 child : (ArrayList<LayoutBox3>) getChildren()) {
            getDecorations().add(child.getDecorations());
            float free = width - child.bounds.getWidth();
            // The free space goes to the left for alignment 2, to the right for 3, and is split
            // for any other value. For example, an inner width of 30 and a child of 10 give x =
            // padLeft + 10.
            float x = padLeft + (child.getAlignment() == 2 ? 0 : child.getAlignment() == 3 ? free : free / 2);
            // A transform is made when missing, so translate always has one to add to.
            if (child.getDecorations().getTransform() == null) {
                child.getDecorations().setTransform(new Matrix());
            }
            // The offset is appended after any transform the child already has.
            child.getDecorations().getTransform().translate(x, y, Matrix.APPEND);
            y += child.bounds.getHeight();
        }
        // Only a shield effect with count 0 and exactly two children gets a bar.
        if (getElement().getEffect().getType() == 10 && ((ShieldEffect) getElement().getEffect()).getCount() == 0
                && getChildren().size() == 2) {
            // The bar and the centre sit at the bottom of the first child.
            float join = ((LayoutBox3) getChildren().get(0)).bounds.getHeight();
            setCenter(join);
            Polyline bar = new Polyline();
            bar.setPen(new Pen(new SolidBrush(getColor()), getLineThickness()));
            // The bar spans the full width, padding included.
            bar.add(LineSegment.create(PointCodec.pack(0f, join), PointCodec.pack(bounds.getWidth(), join)));
            getDecorations().add(bar);
        }
    }
}
