/*
 * Base layout node that pairs a Part with a renderer. It keeps optional position overrides, bounds
 * and a transform, and falls back to the part's own metrics when no override is set. layoutParts
 * walks a chain of parts, builds a ContainerLayout or FixedWidthFlow for each, and continues from
 * the nextNode that node leaves behind. layoutFloaters places each floater's boxes under a
 * begin/end pair with a rotation and translation transform.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.IntPointCodec;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.Rect;
import java.util.Iterator;

class LayoutNode2 {
    /**
     * After layout returns, layoutParts continues from this part; the base class never sets it, so
     * it stays null and ends that walk.
     */
    Part nextNode;
    Part node;
    /**
     * Boxed floats; null means no override, so getX and getY read the node instead.
     */
    private Object cachedX;
    private Object cachedY;
    private Object cachedBounds;
    private Matrix transform;

    LayoutNode2(final Part node) {
        this.node = node;
    }

    void layout(final Renderer renderer) throws Exception {
    }

    /**
     * x and y are packed into one long with PointCodec; setOffset unpacks the same pair back into
     * the overrides.
     */
    long getOffsetKey() throws Exception {
        return PointCodec.pack(getX(), getY());
    }

    void setOffset(final long n) throws Exception {
        setX(PointCodec.unpackX(n));
        setY(PointCodec.unpackY(n));
    }

    float getX() throws Exception {
        return (null != cachedX) ? (float)cachedX : Codes.toPoints(node.getAscent());
    }

    void setX(final float n) {
        cachedX = n;
    }

    float getY() throws Exception {
        return (null != cachedY) ? (float)cachedY : Codes.toPoints(node.getDescent());
    }

    void setY(final float n) throws Exception {
        cachedY = n;
    }

    float getWidth() throws Exception {
        return Codes.toPoints(node.getLeftMargin());
    }

    float getHeight() throws Exception {
        return Codes.toPoints(node.getRightMargin());
    }

    Rect getBounds() throws Exception {
        return new Rect(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * When no bounds were set, this builds and keeps a square around the origin: x and y −1584,
     * width and height 3168. A rect given to setBounds replaces it.
     */
    Rect getDefaultBounds() throws Exception {
        if (cachedBounds == null) {
            final float size = 1584.0f;
            cachedBounds = new Rect(-size, -size, 2.0f * size, 2.0f * size);
        }
        return (Rect)cachedBounds;
    }

    void setBounds(final Rect rect) throws Exception {
        cachedBounds = rect;
    }

    Matrix getTransform() {
        return transform;
    }

    void setTransform(final Matrix transform) {
        this.transform = transform;
    }

    /**
     * When resolve swaps a part, the loop resolves the new part again before laying anything out;
     * a null part at any point ends the walk.
     */
    static void layoutParts(final Renderer renderer, Part part) throws Exception {
        while (null != part) {
            final Part resolved = resolve(part);
            if (resolved != part) {
                part = resolved;
            }
            else {
                LayoutNode2 layoutNode2 = null;
                // Flag value 32 selects the paragraph layout and every other value a
                // FixedWidthFlow.
                switch (part.getFlags()) {
                    case 32: {
                        layoutNode2 = new ContainerLayout(part);
                        break;
                    }
                    default: {
                        layoutNode2 = new FixedWidthFlow(part);
                        break;
                    }
                }
                layoutNode2.layout(renderer);
                part = layoutNode2.nextNode;
            }
        }
    }

    /**
     * A null floater list is a no-op. Orphans and kind-25604 floaters are skipped, and each other
     * floater gets its own node, transform and begin/end pair.
     */
    static void layoutFloaters(final Renderer source, final Iterable iterable) throws Exception {
        if (iterable == null) {
            return;
        }
        final Iterator<Object> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            final FloaterBase floaterBase = (FloaterBase)iterator.next();
            if (floaterBase.isOrphan() || floaterBase.getKind() == 25604) {
                continue;
            }
            final LayoutNode2 layoutNode2 = new LayoutNode2(floaterBase.getFirstNode());
            layoutNode2.setTransform(new Matrix());
            final Rect bounds = Codes.toRect(floaterBase.getLayoutPosition().getBounds());
            if (floaterBase.getParams().isRotated()) {
                // Direction 3 rotates by −90 and any other direction by 90. After a positive turn
                // the content is moved right by the width, after a negative one down by the
                // height, and then to the floater's x and y.
                final float angle = (floaterBase.getParams().getDirection() == 3) ? -90 : 90;
                layoutNode2.getTransform().rotate(angle, 1);
                if (angle > 0.0f) {
                    layoutNode2.getTransform().translate(bounds.getWidth(), 0.0f, 1);
                }
                else {
                    layoutNode2.getTransform().translate(0.0f, bounds.getHeight(), 1);
                }
            }
            layoutNode2.getTransform().translate(bounds.getX(), bounds.getY(), 1);
            // Only kind 21537 gets clip bounds; other floaters keep the default square from
            // getDefaultBounds.
            if (floaterBase.getKind() == 21537) {
                layoutNode2.setBounds(computeClip(floaterBase, layoutNode2.getTransform()));
            }
            source.begin(layoutNode2);
            // The walk stops at the box after the floater's last node, so the last node itself is
            // laid out.
            final Box last = ((Box)floaterBase.getLastNode()).getNextBox();
            Box box = (Box)floaterBase.getFirstNode();
            while (box != last) {
                // Each box's own position is packed and converted to points, and the child node is
                // then placed at it with setOffset.
                final long offset = Codes.toPointOffset(IntPointCodec.pack(box.getAscent(), box.getDescent()));
                LayoutNode2 layoutNode3 = null;
                switch (floaterBase.getKind()) {
                    case 21595: {
                        layoutNode3 = new FixedWidthFlow(box);
                        // For kind 21595 only the first box is laid out, as one flow, and the walk
                        // ends.
                        box = last;
                        break;
                    }
                    case 25604: {
                        throw new IllegalStateException();
                    }
                    default: {
                        Box lastBox;
                        // A paragraph box skips to the box after its owner's last child; other
                        // boxes skip past the last box of their context's last block, so each
                        // paragraph or flow is laid out once.
                        if (box.getFlags() == 32) {
                            layoutNode3 = new ContainerLayout(box);
                            lastBox = (Box)box.getOwnerLayout().getLastChild();
                        }
                        else {
                            layoutNode3 = new FixedWidthFlow(box);
                            lastBox = ((FlowBox)box).getBlock().getOwnerContext().getLastBlock().getLastBox();
                        }
                        box = lastBox.getNextBox();
                        break;
                    }
                }
                layoutNode3.setOffset(offset);
                layoutNode3.layout(source);
            }
            source.end(layoutNode2);
        }
    }

    /**
     * The clip is the outer rect measured from the inner one's origin. Example: an outer x of 10
     * and an inner x of 12 give −2, less any left padding. A saved offset of Integer.MIN_VALUE
     * adds nothing to y. Paddings apply only to rotated floaters, whose rects are first passed
     * through the transform.
     */
    private static Rect computeClip(final FloaterBase floaterBase, final Matrix matrix) throws Exception {
        final boolean rotated = floaterBase.getParams().isRotated();
        float leftPadding = 0.0f;
        float rightPadding = 0.0f;
        final float offset = (floaterBase.getSavedOffset() == Integer.MIN_VALUE) ? 0.0f : Codes.toPoints(floaterBase.getSavedOffset());
        Rect inner = Codes.toRect(floaterBase.getLayoutPosition().getBounds());
        Rect outer = Codes.toRect(floaterBase.getOuterPosition().getBounds());
        if (rotated) {
            inner = matrix.transform(inner);
            outer = matrix.transform(outer);
            leftPadding = Codes.toPoints(((ColumnFloater)floaterBase).getLeftPadding());
            rightPadding = Codes.toPoints(((ColumnFloater)floaterBase).getRightPadding());
        }
        return Rect.adjust(new Rect(outer.getX() - inner.getX() - leftPadding, outer.getY() - inner.getY() + offset, outer.getWidth() + leftPadding + rightPadding, outer.getHeight()), 0.4f, 0.6f);
    }

    int getOwnerCategory() {
        return node.getOwner().getCategory();
    }

    /**
     * A part with its level set is replaced by the next visible part of its parent group; any
     * other part is returned as it is.
     */
    static Part resolve(Part part) {
        if (NodeUtil.isLevelSet(part)) {
            part = ((LayoutGroup)part.getParent()).nextVisible(part);
        }
        return part;
    }

    /** The matrix that places the node's drawing: a move to its x and y. */
    app.stream.Matrix getPlacement() throws Exception {
        app.stream.Matrix matrix = new app.stream.Matrix();
        matrix.translate(getX(), getY());
        return matrix;
    }

    /** The action (hyperlink) of the node's drawing; layout parts carry none. */
    Object getAction() {
        return null;
    }
}
