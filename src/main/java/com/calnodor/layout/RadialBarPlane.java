package com.calnodor.layout;

import app.stream.Group;
import app.stream.MathUtil;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;

/**
 * Plane with a depth offset for 3D charts; draws the walls and the depth gridlines.
 */
class RadialBarPlane extends EdgeLayout {

    protected float dirX;
    protected float dirY;

    /**
     * Initializes the RadialBarPlane with axes and creates layout.
     */
    RadialBarPlane(ChartArea area, ChartRenderContext planes, ChartOptions opts, Rect room, boolean flip) throws Exception {
        super(area, planes, opts, room, flip);
        // Perspective views are only reported, and layout continues.
        if (!layoutAnnotationBox().isFlat()) {
            context.getReporter().getLog().report(1, 2, "Perspective view of 3D charts is not supported.");
        }
        computeStep();
    }

    @Override
    public void prepare() throws Exception {
        long sp1 = toPoint(startSide.getData().getMin(), endSide.getData().getMin());
        long sp2 = toPoint(startSide.getData().getMax(), endSide.getData().getMin());
        long sp3 = toPoint(startSide.getData().getMin(), endSide.getData().getMax());
        long sp4 = toPoint(startSide.getData().getMax(), endSide.getData().getMax());

        // The front corners are the back corners moved by the full depth offset.
        long f1 = getAvailableWidth().transform(sp1);
        long f2 = getAvailableWidth().transform(sp2);
        long f3 = getAvailableWidth().transform(sp3);
        long f4 = getAvailableWidth().transform(sp4);

        if (getStartExtent() != null) {
            Polyline frontQuad = addPolygon(f1, f2, f4, f3,
                    getStartExtent().getSeries(), getStartExtent().getLabels(), true);
            // Each wall fill is set to its own alpha: the front wall 100, the bottom wall 50, and
            // the middle wall 75.
            frontQuad.setFill(Colors.withAlpha(frontQuad.getFill(), 100.0F));
        }
        if (getEndSpacing() != null) {
            Polyline bottomQuad = addPolygon(sp1, sp3, f3, f1,
                    getEndSpacing().getSeries(), getEndSpacing().getLabels(), true);
            bottomQuad.setFill(Colors.withAlpha(bottomQuad.getFill(), 50.0F));
        }

        // The middle wall runs through the midpoint of the value axis, and which axis that is
        // depends on reversed.
        long sp5 = reversed ? toPoint(startSide.getData().getMin(), endSide.getData().getMid())
                : toPoint(startSide.getData().getMid(), endSide.getData().getMin());
        long sp6 = reversed ? toPoint(startSide.getData().getMax(), endSide.getData().getMid())
                : toPoint(startSide.getData().getMid(), endSide.getData().getMax());

        long f5 = getAvailableWidth().transform(sp5);
        long f6 = getAvailableWidth().transform(sp6);
        if (getEndRemaining() != null) {
            Polyline topQuad = addPolygon(sp5, sp6, f6, f5,
                    getEndRemaining().getSeries(), getEndRemaining().getLabels(), true);
            topQuad.setFill(Colors.withAlpha(topQuad.getFill(), 75.0F));
        }
    }

    @Override
    public Rect getBounds() {
        // The bounds grow by the depth offset on the side it points to; a negative dirX extends to
        // the left and a positive dirY extends upward.
        float baseX = dirX < 0 ? startX + (dirX * getCategoryCount()) : startX;
        float baseY = dirY > 0 ? startY - (dirY * getCategoryCount()) : startY;
        float bw = getInnerWidth() + Math.abs(dirX) * getCategoryCount();
        float bh = getInnerHeight() + Math.abs(dirY) * getCategoryCount();
        return new Rect(baseX, baseY, bw, bh);
    }

    /**
     * Calculates the offset matrix for the given index and segment.
     */
    Matrix offsetFor(int i, int j) {
        // j / 100 is integer division, so the divisor stays 1 until j reaches 100; for j = 50 and
        // dirX = 10, dx is 10 * 0.25 = 2.5 before adding i * dirX.
        float dx = dirX / (1 + j / 100) * (j / 200.0F);
        float dy = dirY / (1 + j / 100) * (j / 200.0F);
        dx = dirX * i + dx;
        dy = dirY * i + dy;
        Matrix result = new Matrix();
        // The y component is negated because a positive dirY moves upward on screen.
        result.translate(dx, -dy);
        return result;
    }

    /**
     * Returns the offset matrix at the given index.
     */
    Matrix offsetAt(int j) {
        // With integer division, dx equals dirX for j below 100 and dirX / 2 for j from 100 to
        // 199.
        float dx = dirX / (1 + j / 100);
        float dy = dirY / (1 + j / 100);
        Matrix result = new Matrix();
        result.translate(dx, -dy);
        return result;
    }

    /**
     * Applies the depth offset after the base alignment.
     */
    @Override
    protected void alignStart() throws Exception {
        super.alignStart();
        computeScale();

        chooseRotation();
    }

    /**
     * Removes the previous depth margins, recomputes the depth and applies it again.
     */
    @Override
    protected void alignEnd() throws Exception {
        super.alignEnd();
        // The old depth margins must be removed before the scale is recomputed, because
        // chooseRotation adds them again using the new dirX; without that step they would
        // accumulate.
        pushOutward();
        computeScale();
        chooseRotation();
        computeLimit();
    }

    /**
     * Builds the start axis path, shifted by the depth offset at position 3.
     */
    @Override
    protected Group buildStartPath() throws Exception {
        Group group = super.buildStartPath();
        // A negative start angle with the start axis at position 0 makes the axis group flip.
        if (getStartAngle() < 0 && startSide.getPosition() == 0) {
            group.flip();
        }
        // An axis at position 3 is drawn on the far plane, so it is moved by the full depth
        // offset.
        if (startSide.getPosition() == 3) {
            group.add(new Matrix());
            group.getLastMatrix().multiply(getAvailableWidth());
        }
        return group;
    }

    /**
     * Builds the end axis path, shifted by the depth offset on the far side.
     */
    @Override
    protected Group buildEndPath() throws Exception {
        Group group = super.buildEndPath();
        // Which end axis position lies on the far plane depends on whether the sweep has reached
        // 180 degrees.
        if ((clampVertical() >= 180 && endSide.getPosition() == 1) || (clampVertical() < 180 && endSide.getPosition() == 2)) {
            group.add(new Matrix());
            group.getLastMatrix().multiply(getAvailableWidth());
        }
        return group;
    }

    /**
     * Draws gridlines that run from the axis into the depth.
     */
    @Override
    protected void addSegments(final Axis s, long top, long bottom, boolean horizontal, boolean isEndSide)
            throws Exception {
        DataPoint[] points = isEndSide ? s.getData().getPoints() : s.getData().getAltPoints();
        SeriesStyle style = isEndSide ? s.getOuterStyle() : s.getInnerStyle();
        for (DataPoint point : points) {
            long sp = toPoint(point.getValue(), point.getValue());
            long p1 = horizontal ? PointCodec.pack(PointCodec.xOf(sp), PointCodec.yOf(top))
                    : PointCodec.pack(PointCodec.xOf(top), PointCodec.yOf(sp));
            long p2 = horizontal ? PointCodec.pack(PointCodec.xOf(sp), PointCodec.yOf(bottom))
                    : PointCodec.pack(PointCodec.xOf(bottom), PointCodec.yOf(sp));
            long tp1 = getAvailableWidth().transform(p1);
            long tp2 = getAvailableWidth().transform(p2);
            // For stacked axes with a sweep past 180, the gridline runs back along the far plane
            // and then to the front; otherwise it runs from the front into the depth.
            if (s.isStacked() && clampVertical() > 180) {
                addPath(new long[] { tp1, tp2, p2 }, style, isEndSide);
            } else {
                addPath(new long[] { p1, tp1, tp2 }, style, isEndSide);
            }
        }
    }

    /**
     * Draws the tick marks and category labels along the depth axis.
     */
    @Override
    protected void onBeforeLabels() throws Exception {
        if (getStartAngle() < 0) {
            return;
        }

        Axis s = clampHorizontal();
        if (s == null || s.isHidden()) {
            return;
        }

        long start1 = toPoint(startSide.getData().getMin(), endSide.getData().getMid());
        long start2 = toPoint(startSide.getData().getMax(), endSide.getData().getMid());
        // The leftmost and rightmost points at the middle value, so the ticks start at the outer
        // side.
        long start = PointCodec.xOf(start1) < PointCodec.xOf(start2) ? start1 : start2;
        long end = PointCodec.xOf(start1) > PointCodec.xOf(start2) ? start1 : start2;
        long pos = isLeftSide() ? end : start;
        Matrix m = new Matrix();
        m.translate(dirX, -dirY);
        // The loop runs count + 1 times so that a tick lies at both ends of the depth.
        for (int i = 0; i <= getCategoryCount(); i++) {
            if (s.getLabelPlacement() != 3) {
                float startPos = PointCodec.xOf(pos);
                float endPos = PointCodec.xOf(pos);
                switch (s.getLabelPlacement()) {
                    case 1:
                        startPos += endSide.getTickOffset();
                        endPos -= endSide.getTickOffset();
                        break;
                    case 2:
                        startPos += (isLeftSide() ? -endSide.getTickOffset() : endSide.getTickOffset());
                        break;
                    default:
                        startPos += (isLeftSide() ? endSide.getTickOffset() : -endSide.getTickOffset());
                        break;
                }
                addLine(PointCodec.pack(startPos, PointCodec.yOf(pos)), PointCodec.pack(endPos, PointCodec.yOf(pos)), endSide.getLineStyle());
            }
            long newP = pos;
            pos = m.transform(pos);

            // The label index counts from the far end when the label direction is 0.
            if (i % getSegmentCount() == 0) {
                placeCategoryLabel(clampHorizontal().getLabelOptions()
                        .getDirection() == 0
                        ? target.getCategories().size() - (i + 1) : i, newP, pos);
            }
        }
    }

    /**
     * Draws the depth gridlines of the category axis before the base step.
     */
    @Override
    protected void onAfterVertical() throws Exception {
        Axis t = clampHorizontal();
        if (t == null || t.isHidden()) {
            return;
        }
        // A NaN scale means not set; the outer step defaults to 1 and the inner step to half the
        // outer step.
        double st = Double.isNaN(t.getRadiusScale()) ? 1 : t.getRadiusScale();
        double ot = Double.isNaN(t.getOffsetScale()) ? st / 2 : t.getOffsetScale();
        if (t.getInnerStyle() != null) {
            drawTickMarks(t.getInnerStyle(), ot, false);
        }
        if (t.getOuterStyle() != null) {
            drawTickMarks(t.getOuterStyle(), st, true);
        }
        super.onAfterVertical();
    }

    /**
     * Draws the gridlines through the middle of both axes at each depth step.
     */
    private void drawTickMarks(SeriesStyle style, double st, boolean outerSide) throws Exception {
        if (style == null) {
            return;
        }
        Matrix m = new Matrix();
        m.translate(dirX * (float) st, -dirY * (float) st);
        long top1 = toPoint(startSide.getData().getMin(), endSide.getData().getMid());
        long top2 = toPoint(startSide.getData().getMax(), endSide.getData().getMid());
        long bottom1 = toPoint(startSide.getData().getMid(), endSide.getData().getMin());
        long bottom2 = toPoint(startSide.getData().getMid(), endSide.getData().getMax());
        // For example, 10 categories and a step of 0.5 give 20 steps and therefore 21 lines.
        int count = (int) (getCategoryCount() / st);
        for (int i = 0; i <= count; i++) {
            addLineChecked(top1, top2, style, outerSide);
            addLineChecked(bottom1, bottom2, style, outerSide);
            top1 = m.transform(top1);
            top2 = m.transform(top2);
            bottom1 = m.transform(bottom1);
            bottom2 = m.transform(bottom2);
        }
    }

    /**
     * Computes the depth from the size available per item.
     */
    protected void computeScale() {
        // Available length per item along the category direction, which depends on reversed.
        float max = (reversed ? getInnerWidth() : getInnerHeight()) / target.getSize();
        getLabelBounds(ChartUtil.computeSize(target, max, layoutAnnotationBox().getSweepRatio()));
    }

    /**
     * Splits the depth into x and y offsets from the angles, limited by the
     * inner height.
     */
    protected void getLabelBounds(float computeSize) {
        dirX = computeSize * ((float) Math.sin(MathUtil.toRadians((double) clampVertical())));
        dirY = computeSize * ((float) Math.sin(MathUtil.toRadians((double) getStartAngle())));
        // When the vertical depth exceeds three quarters of the inner height per category, both
        // components are scaled by the same ratio so the direction is kept.
        if (Math.abs(getEndStep()) < Math.abs(dirY)) {
            float ratio = getEndStep() / Math.abs(dirY);
            this.dirY *= ratio;
            this.dirX *= ratio;
        }
    }

    /**
     * Adds the category label width and the depth offset to the side margins.
     */
    private void chooseRotation() throws Exception {
        // The label inset goes on the right margin when the sweep is below 180 and on the left
        // margin otherwise, the same side that pushOutward later reverses.
        float inset = getInterval() ? getEndSegmentCount() : 0;
        if (isLeftSide()) {
            endX += inset;
        } else {
            startX += inset;
        }
        // The total depth offset goes on the side it points to; a negative dirX is subtracted,
        // which makes the left margin larger.
        if (dirX > 0) {
            endX += dirX * getCategoryCount();
        } else {
            startX -= dirX * getCategoryCount();
        }
    }

    /**
     * Removes the category label width and the depth offset from the side margins.
     */
    private void pushOutward() throws Exception {
        float inset = getInterval() ? getEndSegmentCount() : 0;
        if (isLeftSide()) {
            endX -= inset;
        } else {
            startX -= inset;
        }
        if (dirX > 0) {
            endX -= dirX * getCategoryCount();
        } else {
            startX += dirX * getCategoryCount();
        }
    }

    /**
     * Adds the vertical depth offset to the top or bottom margin.
     */
    private void computeLimit() {
        // A positive dirY moves the depth upward, so it needs top margin; a negative one needs
        // bottom margin.
        if (dirY > 0) {
            startY += dirY * getCategoryCount();
        } else {
            endY -= dirY * getCategoryCount();
        }
    }

    /**
     * Raises the margins to make room for the depth offset.
     */
    private void computeStep() throws Exception {
        startX = Math.max(startX, getStartStep());
        endX = Math.max(endX, getStartLabelSpan());
        startY = Math.max(startY, getStartRemaining());
        endY = Math.max(endY, getEndLabelSpan());
    }

    /**
     * Creates a quadrilateral segment as a filled or outlined polygon.
     */
    private Polyline addPolygon(long p1, long p2, long p3, long p4,
            SeriesStyle style, LabelOptions labels, boolean sideWall) throws Exception {
        Polyline quad = Polyline.create(new long[]{p1, p2, p3, p4}, false, true);
        if (sideWall) {
            ChartUtil.applyStyle(quad, style, labels, context.getSettings().getFontSet(), 0);
        } else {
            ChartUtil.applyStyle(quad, style, labels, context.getSettings().getLabelFontSet(), 0);
        }
        context.getDrawables().add(quad);
        return quad;
    }

    /**
     * Places the category label beside the given depth step.
     */
    private void placeCategoryLabel(int index, long p1, long p2) throws Exception {
        if (!getInterval()) {
            return;
        }
        if (index < 0 || index >= target.getCategories().size()) {
            return;
        }
        LabelLayout ll = labelFor(target.getCategories().get(index));

        float offsetX = isLeftSide() ? clampHorizontal().getSpacing() : -(ll.getBounds().width() + clampHorizontal().getSpacing());
        long pos = inverted() ? PointCodec.pack(PointCodec.xOf(p1) + offsetX, PointCodec.yOf(p1)) : PointCodec.pack((PointCodec.xOf(p1) + PointCodec.xOf(p2)) / 2
                + offsetX, (PointCodec.yOf(p1) + PointCodec.yOf(p2)) / 2);
        pos = PointCodec.pack(PointCodec.xOf(pos), (PointCodec.yOf(pos) - ll.getBounds().height() / 2));
        ll.getDrawable().getTransform().translate(PointCodec.xOf(pos), PointCodec.yOf(pos));
        context.getDrawables().add(ll.getDrawable());
    }

    /**
     * Width of the widest category label.
     */
    private float labelsDoNotOverlap() throws Exception {
        float end = 0;
        for (DataItem category : target.getCategories()) {
            LabelLayout ll = labelFor(category);
            end = Math.max(end, ll.getBounds().width());
        }
        return end;
    }

    /**
     * Creates an appropriate layout for the given text.
     *
     */
    private LabelLayout labelFor(DataItem category) throws Exception {
        return LabelLayout.create(ChartUtil.formatLabel(category.getText()),
                clampHorizontal().getLabelFont(), clampHorizontal().getLineStyle(),
                context.getSettings().getTheme().getTextFont(), context
                .getSettings().getTheme().getTextSize(), context.getFontSet(),
                context, context.getSettings().getLayoutMode(), false);
    }

    float clampExtents() {
        return dirX;
    }

    float applySideOffsets() {
        return dirY;
    }

    private Matrix cachedOffset;
    private float cachedTotal;
    private boolean totalsComputed;

    /**
     * Translation by the full depth offset, created on first use.
     */
    private Matrix getAvailableWidth() {
        // Cached on first use; it is never cleared, so later changes to dirX or dirY do not reach
        // this matrix.
        if (cachedOffset == null) {
            cachedOffset = new Matrix();
            cachedOffset.translate(dirX * getCategoryCount(), -dirY
                    * getCategoryCount());
        }
        return cachedOffset;
    }

    /**
     * Largest vertical depth per item: three quarters of the inner height.
     */
    private float getEndStep() {
        float max = getInnerHeight() * 3 / 4;
        // A category count of 0 gives an infinite limit.
        max /= getCategoryCount();
        return max;
    }

    /**
     * Left margin needed for the depth offset.
     */
    private float getStartStep() throws Exception {
        return dirX > 0 ? getEndHalfSize() : Math.abs(dirX * getCategoryCount());
    }

    /**
     * Right margin needed for the depth offset.
     */
    private float getStartLabelSpan() throws Exception {
        return dirX < 0 ? getEndHalfSize() : Math.abs(dirX * getCategoryCount());
    }

    /**
     * Top margin needed for the depth offset.
     */
    private float getStartRemaining() throws Exception {
        return dirY < 0 ? getStartHalfSize() : Math.abs(dirY * getCategoryCount());
    }

    /**
     * Bottom margin needed for the depth offset.
     */
    private float getEndLabelSpan() throws Exception {
        return dirY > 0 ? getStartHalfSize() : Math.abs(dirY * getCategoryCount());
    }

    private ShapeStyle2 getStartExtent() {
        return owner.getStartStyle();
    }

    private ShapeStyle2 getEndSpacing() {
        return owner.getEndStyle();
    }

    /**
     * Middle style of the chart area, or a default one when it has none.
     */
    private ShapeStyle2 getEndRemaining() {
        // A new default style is returned each time when there is no middle style, so the middle
        // wall is always drawn.
        return owner.getMiddleStyle() == null ? new ShapeStyle2() : owner.getMiddleStyle();
    }

    /**
     * True if the sweep angle is below 180 degrees.
     */
    private boolean isLeftSide() {
        return clampVertical() < 180;
    }

    /**
     * Widest category label width, measured once.
     */
    private float getEndSegmentCount() throws Exception {
        // The widest label is measured only once, so margins added and later removed use the same
        // width.
        if (!totalsComputed) {
            cachedTotal = labelsDoNotOverlap();
            totalsComputed = true;
        }
        return cachedTotal;
    }

    /**
     * True if intervals for category axis can be drawn.
     */
    private boolean getInterval() {
        return getStartAngle() >= 0 && clampHorizontal() != null && !clampHorizontal().isDisabled()
                && !clampHorizontal().isHidden();
    }

    /**
     * Number of tick intervals for label placement along the category axis.
     */
    private int getSegmentCount() throws Exception {
        return ChartUtil.computeInterval(dirY, clampHorizontal().getLabelFont(), context);
    }

    protected int getCategoryCount() {
        // Without a category axis the depth counts as one step.
        return clampHorizontal() == null ? 1 : target.getCategories().size();
    }

    /**
     * True if category labels are placed at the step start instead of the middle.
     */
    protected boolean inverted() {
        return false;
    }

    /**
     * Start angle in degrees.
     */
    protected int getStartAngle() {
        return layoutAnnotationBox().getStart();
    }

    /**
     * Sweep angle in degrees.
     */
    protected int clampVertical() {
        return layoutAnnotationBox().getSweep();
    }

    /** The length of the plane along its categories. */
    protected float getMainLength() {
        return reversed ? getInnerWidth() : getInnerHeight();
    }

    /** The length of the plane across its categories. */
    protected float getCrossLength() {
        return reversed ? getInnerHeight() : getInnerWidth();
    }

    /** Whether the series (depth) axis runs the other way; it does not on a plane of 3D bars, lines and areas. */
    protected boolean isInverted() {
        return false;
    }

    /** The series (depth) axis of the chart. */
    protected Axis getSeriesAxis() {
        return clampHorizontal();
    }

    protected AngleSettings layoutAnnotationBox() {
        return owner.getAngleSettings();
    }

    /**
     * Category axis of the series.
     */
    private Axis clampHorizontal() {
        return owner.getAxes().getAxis((Integer) target.getProperties().get(2));
    }
}
