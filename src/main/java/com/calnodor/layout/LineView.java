package com.calnodor.layout;

/**
 * View of the lines of one paragraph (ContainerLayout hands itself over through Renderer.begin):
 * the renderer gets visitLine, each line (visitSymbol ... endSymbol), then endLine. The view is
 * placed at the paragraph's first line; nextNode is the part after the paragraph's last line.
 */
class LineView extends LayoutView {
    private final ContainerLayout paragraph;

    LineView(Part item) {
        // The paragraph's layout is built from the part.
        this(new ContainerLayout(item));
    }

    LineView(ContainerLayout paragraph) {
        // The view is placed at the paragraph's node, which is its first line.
        super(paragraph.node);
        this.paragraph = paragraph;
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        paragraph.layout(visitor);
        // nextNode is read only after layout, because layout is what sets it.
        nextNode = paragraph.nextNode;
    }

    /**
     * The paragraph's shading (ContainerLayout.getSizeHint: width = the pattern, start colour =
     * the foreground, end colour = the background), null when it has none.
     */
    FillStyle getFill() throws Exception {
        BorderStyle shading = paragraph.getSizeHint();
        if (shading.mixHash()) {
            return null;
        }
        FillStyle fill = new FillStyle();
        fill.setPattern(shading.getPattern());
        fill.setColor(shading.getBackground());
        fill.setColor(shading.getForeground());
        return fill;
    }

    /** The paragraph's shading fills its outer bounds (ContainerLayout: its lines on the page). */
    app.stream.Rect getBackgroundRect() throws Exception {
        return paragraph.getExpandedBounds();
    }

    /** The paragraph the line belongs to (this view answers for it). */
    LineView getParagraph() {
        // The view answers for its own paragraph.
        return this;
    }

    /** The paragraph has no shading of its own. */
    boolean isUnshaded() throws Exception {
        // A new fill is built on every call just to test it.
        return getFill() == null;
    }

    /** The kind passed when the line's group is pushed (0: a plain group). */
    int getGroupMode() {
        return 0;
    }

    /** The line number heading of the line, null when lines are not numbered. */
    Heading getHeading() {
        return null;
    }

    /** The tab leader marks drawn across the line. */
    TabStops getTabStops() {
        // A new empty array each time: no tab leader marks are drawn.
        return new TabStops(new float[0]);
    }

    float getTopPadding() {
        return 0.0F;
    }

    float getLineHeight() throws Exception {
        // The line height is the whole view's height.
        return getHeight();
    }

    app.stream.Rect getOutlineRect() throws Exception {
        // The outline uses the view's own bounds, while the shading and borders use the
        // paragraph's expanded bounds.
        return getBounds();
    }

    /** The paragraph has a border of its own on one of its sides. */
    boolean hasBorder() throws Exception {
        // True as soon as any one side is visible; the sides are read through the mapping below.
        return getLeftBorder().isVisible() || getTopBorder().isVisible() || getRightBorder().isVisible()
                || getBottomBorder().isVisible();
    }

    /** The paragraph's borders run round its outer bounds. */
    app.stream.Rect getBorderRect() throws Exception {
        // This is the same rectangle as getBackgroundRect, so the borders and the shading line up.
        return paragraph.getExpandedBounds();
    }

    // The container's edges are named across the line (MarginCalculator): its top edge is the
    // left border, its right edge the top (of the first line), its bottom edge the right border
    // and its left edge the bottom (of the last line).
    Edge getLeftBorder() throws Exception {
        return paragraph.getTopEdge();
    }

    Edge getTopBorder() throws Exception {
        return paragraph.getRightEdge();
    }

    Edge getRightBorder() throws Exception {
        return paragraph.getBottomEdge();
    }

    Edge getBottomBorder() throws Exception {
        return paragraph.getLeftEdge();
    }

    /**
     * Always false for this view.
     */
    boolean isBorderDeferred() {
        return false;
    }

    /** The x positions of the vertical marks of a line. */
    static final class TabStops {
        private final float[] positions;

        TabStops(float[] positions) {
            // The array is kept as given; it is not copied.
            this.positions = positions;
        }

        float[] getPositions() {
            return positions;
        }
    }
}
