package com.calnodor.layout;

import app.stream.ArcPlacer;
import app.stream.Group;
import app.stream.MathUtil;
import app.stream.PointCodec;
import app.stream.Rect;

/**
 * Polar plane for radar charts: spokes from the center and gridlines through the axis points.
 */
class RadarPlane extends AbstractEdgeLayout {

    /**
     * Initializes the RadarPlane with axes and creates layout.
     */
    RadarPlane(AxisSource axes, ChartOptions opts, Rect b, boolean reverse)
            throws Exception {
        super(axes.getStartSide(), axes.getEndSide(), opts, b, reverse);

        layout();
    }

    /**
     * Computes the point for the two axis values, swapping them when reversed.
     */
    @Override
    public long computePoint(float angle, float value, boolean option) throws Exception {
        // The reversed flag swaps which argument is treated as the angle and which as the radial
        // value, so the first argument is the angle only when reversed.
        return angularPoint(reversed ? angle : value, reversed ? value : angle);
    }

    /**
     * Computes angular position at given angle and value on the polar grid.
     */
    private long angularPoint(float angle, float value) throws Exception {
        // Both values are made relative to their axis minimum, so the minimum of the radial axis
        // maps to the center and the minimum of the angular axis to the first spoke.
        float angleRel = angle - startSide.getData().getMin();
        float valueRel = value - endSide.getData().getMin();
        // At a radial value equal to the axis minimum the arc rectangle would have zero size, so
        // the center is returned directly.
        if (MathUtil.isZero(valueRel)) {
            return getCenter();
        }
        angleRel *= getAngleStep();
        // valueRel becomes a radius in pixels; for example, a radius of 100 and a count of 5 give
        // 20 pixels per unit, so a relative value of 3 lies 60 pixels out.
        valueRel *= getTickSpacing();
        long center = getCenter();
        // Square of side twice the radius, centered on the plot center, so the arc end point lies
        // at that radius from the center.
        Rect arcRect = new Rect(PointCodec.xOf(center) - valueRel, PointCodec.yOf(center) - valueRel, valueRel * 2, valueRel * 2);
        // The arc starts at -90 degrees, so angle 0 points straight up and larger angles turn from
        // there.
        ArcPlacer arc = new ArcPlacer(arcRect, -90.0, angleRel);

        return arc.endPoint();
    }

    /**
     * Returns the center point of the radar plot.
     */
    @Override
    public long getCenter() {
        // The center is measured from the left and top margins, not from the bounds origin.
        return PointCodec.pack((startX + (getInnerWidth() / 2)), (startY + (getInnerHeight() / 2)));
    }

    /**
     * Builds the spokes from the center and the angular labels.
     */
    @Override
    protected Group buildStartPath() throws Exception {
        long center = getCenter();
        Group g = new Group();
        context.beginGroup(g);
        for (DataPoint point : startSide.getData().getPoints()) {
            // Each spoke runs from the center to the radial maximum at that point's angle.
            addLine(center, angularPoint(point.getValue(),
                    endSide.getData().getMax()),
                    endSide.getLineStyle());

            addLabelIfVisible(point, false);
        }
        context.endGroup();
        return g;
    }

    /**
     * Builds the radial axis labels.
     */
    @Override
    protected Group buildEndPath() throws Exception {
        Group g = new Group();
        context.beginGroup(g);
        for (int i = 0; i < endSide.getData().getPoints().length; i++) {
            // Only every getTickInterval()-th radial label is drawn; a zero interval would throw
            // here.
            if ((i % getTickInterval()) == 0) {
                addLabelIfVisible(endSide.getData().getPoints()[i], true);
            }
        }
        context.endGroup();
        return g;
    }

    /**
     * No separate layout step for the start side.
     */
    @Override
    protected void layoutStartSide() {
    }

    /**
     * Draws the radial axis gridlines for the inner and outer styles.
     */
    @Override
    protected void layoutEndSide() throws Exception {
        if (endSide.getInnerStyle() != null) {
            placeLabels(false);
        }
        if (endSide.getOuterStyle() != null) {
            placeLabels(true);
        }
    }

    /**
     * Draws a gridline through the start axis points for each end axis point.
     */
    private void placeLabels(boolean outer) throws Exception {
        // Outer gridlines use the main points and inner gridlines use the alternate points.
        DataPoint[] dataPoints = outer ? endSide.getData().getPoints() : endSide.getData().getAltPoints();
        SeriesStyle style = outer ? endSide.getOuterStyle() : endSide.getInnerStyle();
        for (DataPoint point : dataPoints) {
            // One vertex per angular point, so each gridline is a polygon through every spoke at
            // the same radial value.
            long[] points = new long[startSide.getData().getPoints().length];
            int j = 0;
            for (DataPoint sidePoint : startSide.getData().getPoints()) {
                points[j++] = getPoint(sidePoint.getValue(), point.getValue());
            }
            addPath(points, style, outer);
        }
    }

    /**
     * Reserves margins for the angular labels around the circle.
     */
    @Override
    protected void layoutCore() throws Exception {
        float labelOffset = 0.0F;

        // The top margin is reserved first, so it is already set when labelOffset is derived from
        // it below.
        startY = (startSide.getLength() + startSide.getSpacing());
        for (DataPoint srcPoint : startSide.getData().getPoints()) {
            // Angle in degrees from the first spoke; with 4 angular units the step is 90 degrees,
            // so a value 2 above the minimum gives 180.
            float angle = (srcPoint.getValue() - startSide.getData().getMin()) * getAngleStep();
            double r = MathUtil.toRadians(angle);

            LabelLayout label = srcPoint.layoutLabel(context.getFontSet(), startSide.getLabelFont(), startSide.getLineStyle(), context);
            float w = label.getBounds().width() + startSide.getSpacing();
            // Labels straight above or below the center are centered on the spoke, so half their
            // width must fit on both sides.
            if (angle == 0 || angle == 180) {
                startX = Math.max(startX, (w / 2) - getRadius());
                endX = Math.max(endX, (w / 2) - getRadius());
            }
            // The margin needed is reduced by how far the circle already reaches sideways at this
            // angle; at 90 degrees the sine is 1 and the whole radius is subtracted.
            w -= getRadius() - (float) Math.abs(Math.sin(r)) * getRadius();
            // Angles up to 180 degrees place labels on the right side, so they widen the right
            // margin; angles past 180 widen the left margin.
            if (angle > 0 && angle < 180) {
                endX = Math.max(endX, w); 
            } else if (angle > 180 && angle < 360) {
                startX = Math.max(startX, w);
            }
            // The label offset is set on every pass, but endY keeps only the largest value seen.
            labelOffset = (startY - (getRadius() + (float) Math.cos(r) * getRadius()));
            endY = Math.max(endY, labelOffset);  
        }
        // Clamping runs after all labels are measured, because the radius depends on the margins
        // set above.
        clampBounds();
    }

    /**
     * Resets the margins when the radius is negative and centers the circle in the bounds.
     */
    private void clampBounds() {
        // A negative radius means the margins left no room for the circle, so they are all dropped
        // to zero.
        if (getRadius() < 0) {
            startX = 0;
            endX = 0;
            startY = 0;
            endY = 0;
        }
        // Margin on each side that centers a circle of the current radius in the bounds.
        float widthScale = (bounds.width() - (getRadius() * 2)) / 2;
        float heightScale = (bounds.height() - (getRadius() * 2)) / 2;

        // Margins are raised to the centering value only when both sides are below it, so the
        // circle stays centered whenever the labels need less room.
        if (startX < widthScale && endX < widthScale) {
            startX = widthScale;
            endX = widthScale;
        }
        if (startY < heightScale && endY < heightScale) {
            startY = heightScale;
            endY = heightScale;
        }
    }

    @Override
    public int getKind() {
        return 2;
    }

    float getRadius() {
        // The smaller inner dimension limits the radius so the circle fits both ways.
        return getInnerWidth() > getInnerHeight() ? getInnerHeight() / 2 : getInnerWidth() / 2;
    }

    /**
     * Distance between neighbouring radial axis points.
     */
    private float getStep() throws Exception {
        // With n radial points there are n - 1 gaps; a single point divides by zero, which gives
        // infinity in float math rather than an exception.
        return getRadius() / (endSide.getData().getPoints().length - 1);
    }

    /**
     * How many steps to skip to avoid label overlap
     */
    private int getTickInterval() throws Exception {
        return ChartUtil.computeInterval(getStep(), endSide.getLabelFont(), context);
    }

    /**
     * Radius per unit of the radial axis.
     */
    private float getTickSpacing() throws Exception {
        return getRadius() / endSide.getData().getCount();
    }

    /**
     * Degrees per unit of the angular axis.
     */
    private float getAngleStep() throws Exception {
        // The full circle is split into the count of angular units; a zero count gives an infinite
        // step.
        return 360.0F / startSide.getData().getCount();
    }

    /**
     * Places the label on the radial or angular edge.
     */
    @Override
    protected void placeLabel(final DataPoint point, boolean isEndSide)
            throws Exception {
        Axis s = isEndSide ? endSide : startSide;

        // Radial labels sit along the spoke at the angular maximum, and angular labels sit at the
        // outer rim.
        long pt = angularPoint(isEndSide ? startSide.getData().getMax() : point.getValue(), isEndSide ? point.getValue() : endSide.getData().getMax());

        LabelLayout label = point.layoutLabel(context.getFontSet(), s.getLabelFont(), s.getLineStyle(), context);
        if (isEndSide) {
            // Radial labels are right-aligned to the left of their point and vertically centered
            // on it.
            pt = PointCodec.pack(PointCodec.xOf(pt) - (label.getBounds()
                    .width() + endSide.getSpacing()),
                    PointCodec.yOf(pt) - (label.getBounds().height() / 2));
        } else {

            float angle = (point.getValue() - startSide.getData().getMin()) * getAngleStep();
            // The label is placed around its point by quadrant: above the top spoke, to the right
            // on the right half, below the bottom spoke, and to the left on the left half.
            if (angle == 0) {
                pt = PointCodec.pack(PointCodec.xOf(pt) - (label
                        .getBounds().width() / 2), PointCodec.yOf(pt) - (label
                        .getBounds().height() + startSide.getSpacing()));
            } else if (angle > 0 && angle < 180) {
                pt = PointCodec.pack(PointCodec.xOf(pt) + (startSide.getSpacing()), PointCodec.yOf(pt) - (label
                        .getBounds().height() / 2));
            } else if (angle == 180) {
                pt = PointCodec.pack(PointCodec.xOf(pt) - (label
                        .getBounds().width() / 2), PointCodec.yOf(pt) + (startSide.getSpacing()));
            } else if (angle > 180 && angle < 360) {
                pt = PointCodec.pack(PointCodec.xOf(pt) - (label
                        .getBounds().width() + startSide.getSpacing()), PointCodec.yOf(pt) - (label
                        .getBounds().height() / 2));
            }
        }
        label.getDrawable().getTransform().translate(PointCodec.xOf(pt), PointCodec.yOf(pt));
        context.getDrawables().add(label.getDrawable());
    }
}
