package com.calnodor.layout;

import app.stream.Codes;
import app.stream.MathUtil;
import app.stream.PointCodec;
import app.stream.Rect;

/**
 * Chart area that keeps the plot inside bounds while allowing 3D rotation
 * offsets.
 */
class BoundedPlane implements ChartContext {
    

    /**
     * NaN marks a radius as not yet computed; changing the margins must reset both radii to NaN so
     * they are computed again.
     */
    private float radiusX = Float.NaN;
    private float radiusY = Float.NaN;
    private float left;
    private float leftMax;
    private float top;
    private float bottom;
    private float padding = 0.0f;

    /**
     * Creates a plane that fits the plot inside the given bounds.
     */
    BoundedPlane(ChartArea area, ChartOptions opts, Rect room, long center, boolean flat) throws Exception {
        this.host = area;
        this.context = opts;

        // The plane is still built for a non-flat view; only a warning is reported.
        if (getAngles() != null && !getAngles().isFlat()) {
            this.context.getReporter().getLog().report(1, 2, "Perspective view of 3D charts is not supported.");
        }
        centerPoint = center;
        bounds = room;
        // The padding is applied in initialize(), which must run after flat is set.
        padding = Codes.unitsToPixels(10.0);
        this.flat = flat;
        initialize();
    }

    /**
     * Grow the plot area to fit geometry that exceeds chart bounds.
     *
     * @param r Bounds of the drawn geometry.
     * @return True if it was expanded.
     */
    boolean expandToFit(Rect r) {
        // A flat plane never grows.
        if (flat) {
            return false;
        }
        if (r.isEmpty()) {
            return false;
        }

        // Each delta is how far the geometry reaches past that edge of the bounds; a positive
        // value means it overflows on that side.
        float dLeft = -r.left();
        // For example, with r at left -10 and width 120 in bounds 100 wide, dLeft is 10 and dRight
        // is 120 - 110 = 10.
        float dRight = r.width() - (bounds.width() + dLeft);
        float dTop = -r.top();
        float dBottom = r.height() - (bounds.height() + dTop);

        if (dLeft > 0 || dRight > 0 || dTop > 0 || dBottom > 0) {
            if (dLeft > 0) {
                left += dLeft;
            }

            if (dRight > 0) {
                leftMax += dRight;
            }
            if (dTop > 0) {
                top += dTop;
            }
            if (dBottom > 0) {
                bottom += dBottom;
            }
            // The left and right margins are made equal so the plot stays horizontally centered.
            left = Math.max(left, leftMax);
            leftMax = left;
            // The top and bottom are only made equal when there is no radial offset, because
            // otherwise initialize() sets them apart by twice that offset.
            if (MathUtil.isZero(getRadialOffset())) {
                top = Math.max(top, bottom);
                bottom = top;
            }
            // The margins changed, so both cached radii are dropped.
            radiusX = Float.NaN;
            radiusY = Float.NaN;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Initializes the plot area to start with the padding.
     */
    private void initialize() {
        if (!flat) {
            extendTo(padding, padding, padding, padding);
        }

        // The radii are computed here from the padded margins. Those values are centered in the
        // remaining space, then the cache is cleared at the end because the margins have moved.
        left += (getAvailableWidth() - getRadiusY() * 2) / 2;
        leftMax = left;

        top += (getAvailableHeight() - getRadiusX() * 2) / 2;
        // The top and bottom are shifted apart by the radial offset, so the center moves with the
        // view angle.
        bottom = top + getRadialOffset();
        top = top - getRadialOffset();
        radiusX = Float.NaN;
        radiusY = Float.NaN;
    }

    /**
     * Vertical radius, computed on first use.
     */
    float getRadiusX() {
        if (Float.isNaN(radiusX)) {
            computeRadii();
        }
        return radiusX;
    }

    /**
     * Horizontal radius, computed on first use.
     */
    float getRadiusY() {
        if (Float.isNaN(radiusY)) {
            computeRadii();
        }
        return radiusY;
    }

    /**
     * Computes both radii from the available space and the start angle.
     */
    private void computeRadii() {
        // At start angle 0 the plot is a circle that fits the smaller half dimension.
        if (getStartAngle() == 0) {
            radiusX = Math.min(getAvailableHeight() / 2, getAvailableWidth() / 2);
            radiusY = radiusX;
        } else {
            float stdAvailableHeightRadius = getAvailableHeight() / 2;
            float stdAvailableWidthRadius = getAvailableWidth() / 2;
            // The vertical radius is flattened by the sine of the start angle; at 30 degrees, a
            // larger half of 100 gives 50.
            float newRadius = Math.max(stdAvailableHeightRadius, stdAvailableWidthRadius) * ((float) Math.sin(MathUtil.toRadians((double) getStartAngle())));
            // If the flattened height fits, it is centered vertically. Otherwise the height is
            // used in full and the width is scaled down in the same ratio, then centered
            // horizontally.
            if (newRadius <= stdAvailableHeightRadius) {
                radiusX = newRadius;
                radiusY = stdAvailableWidthRadius;

                // computeRadii changes the margins while it runs, so it must run only on a cache
                // miss, or the shift would be applied again.
                top += stdAvailableHeightRadius - newRadius;
                bottom += stdAvailableHeightRadius - newRadius;
            } else {
                radiusX = stdAvailableHeightRadius;
                radiusY = stdAvailableWidthRadius * (stdAvailableHeightRadius / newRadius);
                left += (stdAvailableWidthRadius - radiusY);
                leftMax = left;
            }
        }
    }

    /**
     * Not supported for this plane.
     */
    @Override
    public long getPoint(float x, float y) {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    /**
     * Not supported for this plane.
     */
    @Override
    public long computePoint(float pos1, float pos2, boolean option) {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    /**
     * Not supported for this plane.
     */
    @Override
    public long[] getPathPoints(DataItem items) {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    /**
     * Center of the available plot area.
     */
    @Override
    public long getCenter() {
        return PointCodec.pack((getAvailableWidth() / 2) + left, (getAvailableHeight() / 2) + top);
    }

    /**
     * Raises each margin to at least the given value.
     */
    @Override
    public void extendTo(float l, float lm, float t, float b) {
        // Margins only ever grow here; smaller values are ignored.
        left = Math.max(left, l);
        leftMax = Math.max(leftMax, lm);
        top = Math.max(top, t);
        bottom = Math.max(bottom, b);

    }

    /** The room the pie (and a pie of pie's second shape) is laid out in. */
    @Override
    public Rect getBounds() {
        return bounds;
    }

    /**
     * No preparation needed.
     */
    @Override
    public void reset() {
    }

    /**
     * Nothing to draw for this plane.
     */
    @Override
    public void prepare() {
    }

    /**
     * No action needed.
     */
    @Override
    public void finish() {
    }

    @Override
    public int getKind() {
        return 3;
    }

    /**
     * Width left after the left and right margins.
     */
    private float getAvailableWidth() {
        return bounds.width() - (left + leftMax);
    }

    /**
     * Height left after the top and bottom margins.
     */
    private float getAvailableHeight() {
        return bounds.height() - (top + bottom);
    }

    /**
     * The exact left boundary of the plot area relative to the edge of bounds.
     */
    @Override
    public float getStartX() {
        return left;
    }

    /**
     * The exact right boundary of the inner bounds relative to the edge of the
     * bounds.
     */
    @Override
    public float getEndX() {
        return leftMax;
    }

    /**
     * The exact top boundary of bounds relative to the edge of bounds.
     */
    @Override
    public float getStartY() {
        return top;
    }

    /**
     * The exact bottom boundary of bounds relative to the edge of the bounds.
     */
    @Override
    public float getEndY() {
        return bottom;
    }

    /** Same as getBox: the rectangle the pie is drawn in. */
    Rect getPlotArea() {
        return getBox();
    }

    /**
     * Full chart bounds.
     */
    @Override
    public Rect getBox() {
        return bounds;
    }

    /**
     * True if this is a flat two-dimensional plane.
     */
    boolean isFlat() {
        return flat;
    }

    /**
     * The point given at construction.
     */
    long getStart() {
        return centerPoint;
    }

    /**
     * Offset derived from the available width, the start angle and the offset scale.
     */
    float getRadialOffset() {
        if (getAngles() == null) {
            return 0;
        }
        // The offset scales with the cosine of the start angle and the angle settings' offset
        // scale divided by 1000; at 0 degrees with a scale of 1000 it equals the available width.
        return getAvailableWidth() * ((float) Math.cos(MathUtil.toRadians((double) getStartAngle()))) * getAngles().getOffsetScale() / 1000;
    }

    /**
     * Angle settings of the chart area.
     */
    AngleSettings getAngles() {
        return host.getAngleSettings();
    }

    private int getStartAngle() {
        return getAngles() == null ? 0 : getAngles().getStart();
    }

    private ChartArea host;
    private ChartOptions context;
    private Rect bounds;
    private long centerPoint;
    private boolean flat;
}
