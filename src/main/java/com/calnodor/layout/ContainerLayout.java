/*
 * Lays out a paragraph box (flag value 32 in layoutParts) by running a RunLayout over each line
 * box, starting at the box itself and following next siblings. The box is reached through
 * getParent, and its block ancestor through getParentLayout. From these two it lazily builds and
 * caches several values: border edges, the label, the top offset and the bounds. The layout loop
 * leaves nextNode on the part where LayoutNode2.layoutParts continues.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.IntRect;
import app.stream.Rect;

class ContainerLayout extends LayoutNode2 {
    private Edge topEdge;
    private Edge rightEdge;
    private Edge bottomEdge;
    private Edge leftEdge;
    private BoxNode parentLayout;
    private LabelLayout labelLayout;
    /**
     * Starts at the most negative finite float so the first getTopOffset call computes it; any
     * computed value below zero also counts as unset and is recomputed on every call.
     */
    protected float topOffset = -3.4028235E+38f;
    /**
     * Both rects start as Rect.EMPTY and are filled on first use by computeBoundsFor; an empty
     * result would be computed again on the next call.
     */
    private Rect expandedBounds;
    private Rect collapsedBounds;

    ContainerLayout(final Part paragraph) {
        super(paragraph);
        expandedBounds = Rect.EMPTY;
        collapsedBounds = Rect.EMPTY;
    }

    @Override
    void layout(final Renderer target) throws Exception {
        // The begin/end pair brackets every line laid out below, so the renderer sees them as
        // children of this node.
        target.begin(this);
        boolean flowTermination = false;
        // The update step runs before the condition is tested, so when the loop stops, nextNode is
        // the sibling after the last line laid out, or null; layoutParts resumes there.
        for (nextNode = getParent(); !flowTermination && null != nextNode; nextNode = nextNode.getNextSibling()) {
            new RunLayout(nextNode, node.getOrigin()).layout(target);

            // Stop after the first line box that reports isFirstSibling, which ends this
            // paragraph's lines.
            flowTermination = nextNode.isFirstSibling();
        }
        target.end(this);
    }

    BorderStyle getSizeHint() throws Exception {
        return ShapeConverter.buildMargins(getShape().getHeader());
    }

    /**
     * Built once, and only when needsLabel holds: the text comes from the typeset's own label
     * formatter and the angle from the format's rotation; otherwise null is returned.
     */
    LabelLayout getLabelLayout() throws Exception {
        if (null == labelLayout && needsLabel()) {
            final LayoutBox2 typeset = getParent().getTypeset();
            final String text = typeset.getLabelFormatter().format(typeset);
            labelLayout = new LabelLayout(getShape().getRotation(), text);
        }
        return labelLayout;
    }

    /**
     * A box whose typeset fits its line never has margins, whatever its borders say; otherwise any
     * one visible border is enough. The left border is read from the block ancestor, the other
     * three from the box.
     */
    boolean hasMargins() throws Exception {
        if (getParent().getTypeset().fitsLine()) {
            return false;
        }
        if (getParent().getStyleHolder().getTopBorder().isVisible()) {
            return true;
        }
        if (getParent().getStyleHolder().getRightBorder().isVisible()) {
            return true;
        }
        if (getParent().getStyleHolder().getBottomBorder().isVisible()) {
            return true;
        }
        if (getParentLayout().getStyleHolder().getLeftBorder().isVisible()) {
            return true;
        }
        return false;
    }

    boolean fitsWidth() throws Exception {
        return getParentLayout().getStyleHolder().hasBorder(true);
    }

    /**
     * Converts each stored position from layout units to points, then adds stop j with position j,
     * alignment j and leader j; with a count of zero the list stays empty.
     */
    TabStopList getLineMetrics() {
        final TabStopList list = new TabStopList();
        final DocumentFormat format = getShape();
        if (0 < format.getWatermark().getCount()) {
            final int[] codes = format.getWatermark().getPositions();
            final float[] points = new float[codes.length];
            for (int i = 0; i < codes.length; ++i) {
                points[i] = Codes.toPoints(codes[i]);
            }
            final int[] leaders = format.getWatermark().getLeaders();
            final int[] alignments = format.getWatermark().getAlignments();
            for (int j = 0; j < format.getWatermark().getCount(); ++j) {
                list.add(points[j], alignments[j], leaders[j]);
            }
        }
        return list;
    }

    /**
     * Each edge is built from its border on first use and kept; like hasMargins, the left edge
     * comes from the block ancestor's border.
     */
    Edge getTopEdge() throws Exception {
        if (null == topEdge) {
            topEdge = ShapeConverter.buildSpacing(getParent().getStyleHolder().getTopBorder());
        }
        return topEdge;
    }

    Edge getRightEdge() throws Exception {
        if (null == rightEdge) {
            rightEdge = ShapeConverter.buildSpacing(getParent().getStyleHolder().getRightBorder());
        }
        return rightEdge;
    }

    Edge getBottomEdge() throws Exception {
        if (null == bottomEdge) {
            bottomEdge = ShapeConverter.buildSpacing(getParent().getStyleHolder().getBottomBorder());
        }
        return bottomEdge;
    }

    Edge getLeftEdge() throws Exception {
        if (null == leftEdge) {
            leftEdge = ShapeConverter.buildSpacing(getParentLayout().getStyleHolder().getLeftBorder());
        }
        return leftEdge;
    }

    Rect computeBounds() throws Exception {
        return new Rect(computeLeft(), computeRight(), computeWidth(), getTopOffset());
    }

    /**
     * The offset is the block ancestor's descent plus its extra height, minus this box's descent,
     * converted to points. For example, 600 + 40 − 500 gives 140 units before conversion.
     */
    float getTopOffset() throws Exception {
        if (isTopOffsetUnset()) {
            topOffset = Codes.toPoints(getParentLayout().getDescent() + getParentLayout().getMetrics().getExtraHeight() - getParent().getDescent());
        }
        return topOffset;
    }

    protected boolean isTopOffsetUnset() {
        return topOffset < 0.0f;
    }

    /**
     * The box's ascent is used unless it has no position of its own; in that case the typeset's
     * outer width plus the grandparent's indent is used. The top edge's size is then subtracted in
     * points.
     */
    float computeLeft() throws Exception {
        int left = getParent().getAscent();
        if (!getParent().hasOwnPosition()) {
            left = getParent().getTypeset().getOuterWidth() + getParent().getParent().getIndent();
        }
        return (float) (Codes.toPoints(left) - getTopEdge().getSize());
    }

    float computeRight() throws Exception {
        return Codes.toPoints(getParent().getDescent() + getParent().getMetrics().spaceBefore);
    }

    /**
     * Takes the larger of the leading extents of the box and of its content's last child box,
     * subtracts computeLeft and adds the right edge's size, so the width runs to just past the
     * right border.
     */
    float computeWidth() throws Exception {
        return (float) (Codes.toPoints(Math.max(getParent().getLeadingExtent(), getContent().getLastChildBox().getLeadingExtent())) - computeLeft() + getRightEdge().getSize());
    }

    Rect getCollapsedBounds() throws Exception {
        if (collapsedBounds.isEmpty()) {
            collapsedBounds = computeBoundsFor(false);
        }
        return collapsedBounds;
    }

    Rect getExpandedBounds() throws Exception {
        if (expandedBounds.isEmpty()) {
            expandedBounds = computeBoundsFor(true);
        }
        return expandedBounds;
    }

    /**
     * true reads the outer rects and false the inner ones. Each rect is moved by the ascent and
     * descent of the box it belongs to, this box and then its block ancestor, so both end up in
     * one coordinate space.
     */
    private Rect computeBoundsFor(final boolean b) throws Exception {
        IntRect ownRect = b ? getParent().getStyleHolder().getOuterRect() : getParent().getStyleHolder().getInnerRect();
        IntRect own = new IntRect(ownRect.getX() + getParent().getAscent(), ownRect.getY() + getParent().getDescent(), ownRect.getWidth(), ownRect.getHeight());
        IntRect parentRect = b ? getParentLayout().getStyleHolder().getOuterRect() : getParentLayout().getStyleHolder().getInnerRect();
        IntRect parent = new IntRect(parentRect.getX() + getParentLayout().getAscent(), parentRect.getY() + getParentLayout().getDescent(), parentRect.getWidth(), parentRect.getHeight());
        // Only when the block ancestor is the last child of a kind-2048 parent, and that parent
        // has no preceding element or a head one before it.
        if (getParentLayout().isLastChild() && getParentLayout().getParent().getKind() == 2048 && (getParentLayout().getParent().getPreceding() == null || getParentLayout().getParent().getPreceding().isHead())) {
            // Stretch the enclosing box down to the paragraph's bottom when it still fits.
            final int limit = ((ParagraphPart)getParentLayout().getParent()).getContentBottom();
            // Example: parent y 100, height 50, space after 10 and a limit of 200 give 160 ≤ 200,
            // so the height becomes 100 and the bottom reaches 200.
            if (parent.getY() + parent.getHeight() + getParentLayout().getMetrics().spaceAfter <= limit) {
                parent = new IntRect(parent.getX(), parent.getY(), parent.getWidth(), limit - parent.getY());
            }
        }
        // Left and right take the wider of the two rects, the top comes from this box and the
        // bottom from the ancestor; both verticals are then shifted by the box's vertical offset.
        final int min = Math.min(own.getLeft(), parent.getLeft());
        final int top = own.getTop();
        final int max = Math.max(own.getRight(), parent.getRight());
        final int bottom = parent.getBottom();
        final int shift = getParent().getVerticalOffset();
        return Codes.toRect(IntRect.fromEdges(min, top + shift, max, bottom + shift));
    }

    /**
     * Found once with findBlockAncestor and kept for the life of this object.
     */
    BoxNode getParentLayout() {
        if (parentLayout == null) {
            parentLayout = getParent().findBlockAncestor();
        }
        return parentLayout;
    }

    int getShapeType() {
        return getShape().getRotation();
    }

    int getLineHeight() {
        return getShape().getBackground().getLineHeight();
    }

    int getLineCount() {
        return getShape().getLineCount(); // The format's own line count (Spacing keeps none)
    }

    int getIdentityHash() {
        return getContent().hashCode();
    }

    boolean isVisible() {
        return getShape().isHyphenate();
    }

    /**
     * A label is only wanted on the last sibling and only for rotation values other than 9.
     */
    private boolean needsLabel() {
        return getParent().isLastSibling() && getShapeType() != 9;
    }

    private DocumentFormat getShape() {
        return getContent().getStyle();
    }

    BoxNode getParent() {
        return (BoxNode)node;
    }

    private LayoutBox2 getContent() {
        return getParent().getTypeset();
    }
}
