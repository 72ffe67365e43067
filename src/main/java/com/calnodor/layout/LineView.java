package com.calnodor.layout;

/**
 * View of the lines of one paragraph (ContainerLayout hands itself over through Renderer.begin):
 * the renderer gets visitLine, each line (visitSymbol ... endSymbol), then endLine. The view is
 * placed at the paragraph's first line; nextNode is the part after the paragraph's last line.
 */
class LineView extends LayoutView {
    private final ContainerLayout paragraph;

    LineView(Part item) {
        this(new ContainerLayout(item));
    }

    LineView(ContainerLayout paragraph) {
        super(paragraph.node);
        this.paragraph = paragraph;
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        paragraph.layout(visitor);
        nextNode = paragraph.nextNode;
    }

    /** The line's shading; none is read from the paragraph, so no background is drawn. */
    FillStyle getFill() {
        return null;
    }

    app.stream.Rect getBackgroundRect() throws Exception {
        return getBounds();
    }

    /** The paragraph the line belongs to (this view answers for it). */
    LineView getParagraph() {
        return this;
    }

    /** The paragraph has no shading of its own. */
    boolean isUnshaded() {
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
        return new TabStops(new float[0]);
    }

    float getTopPadding() {
        return 0.0F;
    }

    float getLineHeight() throws Exception {
        return getHeight();
    }

    app.stream.Rect getOutlineRect() throws Exception {
        return getBounds();
    }

    /** The paragraph's own borders around the line: none are read. */
    boolean hasBorder() {
        return false;
    }

    app.stream.Rect getBorderRect() throws Exception {
        return getBounds();
    }

    Edge getLeftBorder() {
        return null;
    }

    Edge getTopBorder() {
        return null;
    }

    Edge getRightBorder() {
        return null;
    }

    Edge getBottomBorder() {
        return null;
    }

    boolean isBorderDeferred() {
        return false;
    }

    /** The x positions of the vertical marks of a line. */
    static final class TabStops {
        private final float[] positions;

        TabStops(float[] positions) {
            this.positions = positions;
        }

        float[] getPositions() {
            return positions;
        }
    }
}
