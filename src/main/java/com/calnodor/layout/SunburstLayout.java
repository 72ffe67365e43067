/*
 * Splits a series' points into a main set and a secondary set, places two rectangles side by side,
 * and draws the main slices starting from half the last main slice's angle. It then draws the
 * secondary set either as slices (layout mode 1) or as a stacked bar, and finally two connector
 * lines between the parts. The main set ends with an aggregate point holding the sum of the
 * split-off values, so its last slice stands for the secondary part. Points are packed into longs
 * by PointCodec, and out-parameters are passed as one-element arrays.
 */
package com.calnodor.layout;

import app.stream.ArcPlacer;
import app.stream.Drawable;
import app.stream.MathUtil;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.Strings;

/**
 * Lays out a main pie with a secondary pie or stacked bar split off from it, joined by connector lines.
 */
class SunburstLayout extends SeriesWriter {
	
	private LayoutConfig config;
	
	/**
	 * Initializes the layout.
	 * @param series The series to be laid out.
	 */
	public SunburstLayout(LabelSeries series) {
		super(series);
		// The series is also read as its layout configuration; the cast fails at construction if
		// it does not implement LayoutConfig.
		this.config = (LayoutConfig)series;
	}
	
	@Override
	protected void layoutChildren(com.calnodor.layout.ChartContext chartContext,
		com.calnodor.layout.ChartOptions options)
		throws Exception {
		DataPoint[] points = getChart().getSeries().getPoints();
		DataPoint[] mainSet = null, otherSet = null;
		// One-element arrays carry the two results back from splitByThreshold; the null locals are
		// only their starting values.
		DataPoint[][] reliableMainSet = new DataPoint[][] { mainSet };
		DataPoint[][] reliableOtherSet = new DataPoint[][] { otherSet };
		this.splitByThreshold(points, reliableMainSet, reliableOtherSet);
		mainSet = reliableMainSet[0];
		otherSet = reliableOtherSet[0];
		com.calnodor.layout.BoundedPlane bounded = (com.calnodor.layout.BoundedPlane)chartContext;
		Rect mainRect = null, otherRect = null;
		Rect[] reliableMainRect = new Rect[] { mainRect };
		Rect[] reliableOtherRect = new Rect[] { otherRect };
		// This fills the main pie's square and the secondary rectangle, in bounds coordinates.
		this.computeSlices(bounded, reliableMainRect, reliableOtherRect);
		mainRect = reliableMainRect[0];
		otherRect = reliableOtherRect[0];
		LabelMath labelMath = new LabelMath(this.getChart(), options);
		// The main pie starts at half its last slice's angle, so a last slice of 60 degrees gives
		// 30. The same start angle is reused for the secondary pie and for the connectors.
		double mainAngle = SunburstLayout.midAngle(mainSet, mainRect);
		this.layoutSlices(mainSet, mainRect, mainAngle, bounded, labelMath);
		if (this.isRadial())
			this.layoutSlices(
				otherSet,
				otherRect,
				mainAngle,
				bounded,
				labelMath);
		else
			this.layoutStacked(
				otherSet,
				otherRect,
				options);
		// Connectors are added after all slices, so they are appended to the shape list last.
		this.layoutArc(mainAngle, mainRect, otherRect, options);
	}
	
	private void layoutArc(
		double mainAngle,
		Rect mainRect,
		Rect otherRect,
		com.calnodor.layout.ChartOptions options)
		throws Exception {
		// Start points of the two connector lines, and the points they run to.
		long linkStart, linkEnd, linkStartTarget, linkEndTarget;
		// Below 90 degrees the connectors start at the two ends of an arc built with start
		// -mainAngle and sweep 2*mainAngle; for example, 30 gives -30 and a sweep of 60.
		if (mainAngle < 90.0) {
			ArcPlacer arcPlacer = new ArcPlacer(mainRect, -mainAngle, 2.0 * mainAngle);
			linkStart = arcPlacer.getStart();
			linkEnd = arcPlacer.getEnd();
			// In radial mode, the targets are where lines from the two start points touch the
			// secondary pie's circle.
			if (this.isRadial()) {
				long[] reliableStart = new long[] { 0 };
				long[] reliableEnd = new long[] { 0 };
				computeArcEnds(
					otherRect,
					linkStart,
					linkEnd,
					reliableStart,
					reliableEnd);
				linkStartTarget = reliableStart[0];
				linkEndTarget = reliableEnd[0];
			} else {
				// In stacked mode, the targets are the bar's top-left and bottom-left corners.
				linkStartTarget = PointCodec.encode(otherRect.getLeft(), otherRect.getTop());
				linkEndTarget = PointCodec.encode(otherRect.getLeft(), otherRect.getBottom());
			}
		} else {
			// At 90 degrees or more, the lines start at the top and bottom middle of the shorter
			// rectangle and touch the circle of the taller one.
			if (this.isRadial()) {
				Rect nearRect = mainRect.getHeight() > otherRect.getHeight() ? otherRect : mainRect;
				Rect farRect = mainRect.getHeight() > otherRect.getHeight() ? mainRect : otherRect;
				linkStart = PointCodec.encode((nearRect.getLeft() + nearRect.getRight()) / 2.0f, nearRect.getTop());
				linkEnd = PointCodec.encode((nearRect.getLeft() + nearRect.getRight()) / 2.0f, nearRect.getBottom());
				long[] reliableStart = new long[] { 0 };
				long[] reliableEnd = new long[] { 0 };
				SunburstLayout.computeArcEnds(
					farRect,
					linkStart,
					linkEnd,
					reliableStart,
					reliableEnd);
				linkStartTarget = reliableStart[0];
				linkEndTarget = reliableEnd[0];
			} else {
				// In stacked mode the lines start at the bar's left corners. They touch the pie's
				// circle when the pie is taller, or else end at the top and bottom middle of the
				// pie's rectangle.
				linkStart = PointCodec.encode(otherRect.getLeft(), otherRect.getTop());
				linkEnd = PointCodec.encode(otherRect.getLeft(), otherRect.getBottom());
				if (mainRect.getHeight() > otherRect.getHeight()) {
					long[] reliableStart = new long[] { 0 };
					long[] reliableEnd = new long[] { 0 };
					SunburstLayout.computeArcEnds(
						mainRect,
						linkStart,
						linkEnd,
						reliableStart,
						reliableEnd);
					linkStartTarget = reliableStart[0];
					linkEndTarget = reliableEnd[0];
				} else {
					linkStartTarget = PointCodec.encode((mainRect.getLeft() + mainRect.getRight()) / 2.0f, mainRect.getTop());
					linkEndTarget = PointCodec.encode((mainRect.getLeft() + mainRect.getRight()) / 2.0f, mainRect.getBottom());
				}
			}
		}
		// Each connector is a straight line from its start point to its target.
		this.emitArc(
			linkStart,
			linkStartTarget,
			options);
		this.emitArc(
			linkEnd,
			linkEndTarget,
			options);
	}
	
	/**
	 * Finds the touching points of lines from the two start points to the circle whose radius is
	 * half the rectangle's width. The leg length comes from the start point only and is reused for
	 * the end point. The smaller-y crossing is kept for the start and the larger-y one for the
	 * end.
	 */
	private static void computeArcEnds(
		Rect rect,
		long linkStart,
		long linkEnd,
		long[] reliableStart,
		long[] reliableEnd) {
		long center = PointCodec.encode(
			(rect.getLeft() + rect.getRight()) / 2.0f,
			(rect.getTop() + rect.getBottom()) / 2.0f);
		// Squaring the root gives the squared distance to the centre. At distance 5 and radius 3
		// this is 25, so the leg is sqrt(25 - 9) = 4.
		double distanceToStart = Math.pow(
			Math.sqrt(Math.pow(
				PointCodec.getX(linkStart) - PointCodec.getX(center),
				2) +
				Math.pow(
					PointCodec.getY(linkStart) - PointCodec.getY(center),
					2)),
			2);
		double perpendicularLegLength = Math.sqrt(
			distanceToStart -
				Math.pow(rect.getWidth() / 2.0f, 2));
		// A circle of the leg length around the start point meets the target circle at the
		// touching points.
		long[] intersectStart = intersectCircles(
			linkStart,
			perpendicularLegLength,
			center,
			rect.getWidth() / 2.0f);
		long[] intersectEnd = intersectCircles(
			linkEnd,
			perpendicularLegLength,
			center,
			rect.getWidth() / 2.0f);
		reliableStart[0] = PointCodec.getY(intersectStart[0]) <
			PointCodec.getY(intersectStart[1]) ?
			intersectStart[0] :
			intersectStart[1];
		reliableEnd[0] = PointCodec.getY(intersectEnd[0]) >
			PointCodec.getY(intersectEnd[1]) ?
			intersectEnd[0] :
			intersectEnd[1];
	}

	private void emitArc(
		long linkStart,
		long linkEnd,
		com.calnodor.layout.ChartOptions options)
		throws Exception {
		// The line takes the series' connector format and the theme's connector style, then joins
		// the chart's shape list.
		Polyline arc = Polyline.line(linkStart, linkEnd);
		ChartUtil.applyLineFormat(
			arc,
			config.getConnectorFormat(),
			null,
			options.getTheme().getConnectorStyle(),
			0);
		options.getShapes().add(arc);
	}
	
	private void computeSlices(
		com.calnodor.layout.BoundedPlane chartContext,
		Rect[] reliableMainRect,
		Rect[] reliableOtherRect) {
		// sunSize is the main pie's radius and mainWidth the secondary rectangle's half-width. For
		// example, a 200x160 plot area gives 80; with 50 percent size and 20 percent gap,
		// mainWidth is 40, the gap is 16 and the radial total width is 160 + 80 + 16 = 256.
		float sunSize = this.computeRadius(chartContext.getPlotArea());
		float mainWidth = sunSize * (config.getSecondSizePercent() / 100.0f);
		float gap = sunSize * (config.getGapPercent() / 100.0f);
		if (!this.isRadial()) {
			// The stacked bar is half as wide as the secondary pie would be.
			mainWidth /= 2.0f;
		}
		float sunbrustSize = sunSize * 2.0f + mainWidth * 2.0f + gap;
		float sizeFactor = chartContext.getBounds().getWidth() / sunbrustSize;
		// In stacked mode, also fit the height of the secondary bar.
		if (!this.isRadial()) {
			// The bar's half-height is mainWidth*2, so its full height is mainWidth*4.
			sizeFactor = Math.min(sizeFactor, chartContext.getBounds().getHeight() /
				(mainWidth * 4.0f));
		}
		// The factor only shrinks the layout, never enlarges it. sunbrustSize is scaled with the
		// parts, so the centres computed below still fit the bounds width.
		if (sizeFactor < 1.0f) {
			sunSize *= sizeFactor;
			mainWidth *= sizeFactor;
			sunbrustSize *= sizeFactor;
		}
		long center = chartContext.getCenter();
		float height = this.isRadial() ? mainWidth : (mainWidth * 2.0f);
		// X is measured across the bounds width, and y comes from the context's centre. With width
		// 512 and total 256, the main centre x is (512 - 256)/2 + 80 = 208 and the secondary
		// centre x is (512 + 256)/2 - 40 = 344.
		long mainCenter = PointCodec.encode(
			((chartContext.getBounds()
				.getWidth() - sunbrustSize) /
				2.0f) +
				sunSize,
			PointCodec.getY(center));
		long otherCenter = PointCodec.encode(
			((chartContext.getBounds()
				.getWidth() + sunbrustSize) /
				2.0f) -
				mainWidth,
			PointCodec.getY(center));
		reliableMainRect[0] = this.createRect(
			mainCenter,
			sunSize,
			sunSize);
		reliableOtherRect[0] = this.createRect(
			otherCenter,
			mainWidth,
			height);
	}
	
	private void splitByThreshold(
		DataPoint[] points,
		DataPoint[][] reliableMainSet,
		DataPoint[][] reliableOtherSet) {
		// The same test runs twice, once to size the arrays and once to fill them, so both passes
		// must agree.
		float sum = SunburstLayout.sumValues(points);
		// Find the number of other (aggregate) points.
		int otherCount = 0;
		for (int i = 0; i < points.length; i++) {
			if (this.isBelowThreshold(
				points,
				i,
				sum))
				otherCount++;
		}
		// With 6 points and 2 split off, main gets 5 slots, the last one reserved for the
		// aggregate, and the secondary set gets 2. With nothing split off, the secondary set gets
		// one slot for a zero-value point.
		if (otherCount == 0) {
			reliableMainSet[0] = new DataPoint[points.length];
			reliableOtherSet[0] = new DataPoint[1];
		} else {
			reliableMainSet[0] = new DataPoint[points.length -
				otherCount +
				1];
			reliableOtherSet[0] = new DataPoint[otherCount];
		}
		int mainSetIndex = 0;
		int otherSetIndex = 0;
		for (int i = 0; i < points.length; i++) {
			if (this.isBelowThreshold(
				points,
				i,
				sum)) {
				reliableOtherSet[0][otherSetIndex] = points[i];
				otherSetIndex++;
			} else {
				reliableMainSet[0][mainSetIndex] = points[i];
				mainSetIndex++;
			}
		}
		// Add the aggregate point: a zero placeholder when nothing was split off, else the sum of the split points.
		if (otherCount == 0)
			reliableOtherSet[0][0] = new AxisLink(
				points.length,
				0.0,
				null);
		else
			reliableMainSet[0][reliableMainSet[0].length -
				1] = new AxisLink(
				points.length,
				SunburstLayout.sumValues(reliableOtherSet[0]),
				null);
	}
	
	private boolean isBelowThreshold(
		DataPoint[] points,
		int i,
		float sum) {
		// Type 1 splits by listed category index, type 2 by percent of the total, and type 4 by
		// raw value. For type 2, a value of 3 out of 100 with split value 5 is 3 percent, so it is
		// split off.
		switch (config.getSplitType()) {
			case 1:
				return Strings.containsIndex(
					config.getSplitIndices(),
					points[i].getCategoryIndex());
			case 2:
				return (points[i].getValue() / sum) *
					100.0f <
					config.getSplitValue();
			case 4:
				return points[i].getValue() < config.getSplitValue();
			default: // Split off the last points by position; two when no value is set.
				// The default is written back into the configuration, so later calls see 2 as
				// well. With 6 points, indices 4 and 5 are split off.
				if (Double.isNaN(config.getSplitValue()))
					config.setSplitValue(2.0);
				return i >= (points.length - (int)config.getSplitValue());
		}
	}
	
	private void layoutSlices(
		DataPoint[] points,
		Rect rect,
		double startAngle,
		com.calnodor.layout.BoundedPlane chartContext,
		LabelMath labelMath)
		throws Exception {
		// Compute the slice size.
		float maxSliceSize = rect.getWidth() / 2.0f;
		float sum = 0.0f;
		for (int i = 0; i < points.length; i++)
			sum += points[i].getValue();
		double currentAngle = startAngle;
		double[] sliceAngles = SunburstLayout.computeSliceAngles(
			currentAngle,
			points,
			sum,
			rect);
		for (int i = 0; i < sliceAngles.length; i++) {
			int categoryIndex = points[i].getCategoryIndex();
			Bounds2 axis = this.getChart()
				.getPointFormats()
				.get(categoryIndex);
			// Each point's format offset is used as the explosion percentage when shifting the
			// slice.
			Rect sliceRect = this.createSlice(
				currentAngle,
				sliceAngles[i],
				maxSliceSize,
				maxSliceSize,
				axis.getOffset(),
				chartContext).toRect(rect);
			// Zero-angle slices get no arc label but still receive a data label below.
			if (!MathUtil.isZero(sliceAngles[i])) {
				// Set the arc label.
				labelMath.addArcLabel(
					currentAngle,
					sliceAngles[i],
					sliceRect,
					Rect.EMPTY,
					categoryIndex);
			}
			this.addListener(com.calnodor.layout.DataLabel2.createForArc(
				getLayoutContext(),
				categoryIndex,
				this.getChart(),
				sliceRect,
				rect,
				0.0f,
				currentAngle,
				sliceAngles[i]));
			// Each slice starts where the previous one ended.
			currentAngle += sliceAngles[i];
		}
	}
	
	private void layoutStacked(
		DataPoint[] points,
		Rect rect,
		com.calnodor.layout.ChartOptions options)
		throws Exception {
		float sum = 0.0f;
		for (int i = 0; i < points.length; i++)
			sum += points[i].getValue();
		float[] heights = new float[points.length];
		// Each unit of value gets this much height. A bar 100 high with values 30 and 70 gives
		// segments of 30 and 70.
		float forecastHeight = rect.getHeight() / sum;
		for (int i = 0; i < points.length; i++)
			heights[i] = points[i].getValue() * forecastHeight;
		// Segments are stacked in point order, starting at the top edge and advancing y by each
		// height.
		float y = rect.getTop();
		for (int i = 0; i < heights.length; i++) {
			int categoryIndex = points[i].getCategoryIndex();
			Bounds2 axis = this.getChart()
				.getPointFormats()
				.get(categoryIndex);
			Polyline slice = Polyline.fromRect(
				Rect.fromEdges(
					rect.getLeft(),
					y + heights[i],
					rect.getRight(),
					y));
			ChartUtil.applyPointFormat(
				slice,
				axis,
				options.getTheme().getFillStyle(),
				categoryIndex);
			options.getShapes().add(slice);
			y += heights[i];
		}
	}
	
	private static float sumValues(DataPoint[] points) {
		float sum = 0.0f;
		for (DataPoint point : points)
			sum += point.getValue();
		return sum;
	}
	
	/**
	 * Computes half the angle of the last slice.
	 * @param points The points to compute.
	 * @param rect The rectangle of the slices.
	 * @return Half of the last slice's angle.
	 */
	private static double midAngle(DataPoint[] points, Rect rect) {
		float sum = 0.0f;
		for (int i = 0; i < points.length; i++)
			sum += points[i].getValue();
		// The first argument does not affect the angles, so starting at 0.0 here matches the
		// angles used when drawing.
		double[] sliceAngles = SunburstLayout.computeSliceAngles(
			0.0,
			points,
			sum,
			rect);
		return sliceAngles[sliceAngles.length - 1] / 2.0;
	}
	
	/**
	 * Intersects two circles. The result is empty when the centres are farther apart than the
	 * radii's sum or when one circle lies inside the other. For centres (0,0) and (5,0) with radii
	 * 4 and 3, areaQuotient is 3.2, the half-chord is 2.4 and the points are (3.2, 2.4) and (3.2,
	 * -2.4).
	 */
	private static long[] intersectCircles(
		long center1,
		double radius1,
		long center2,
		double radius2) {
		double deltaX = PointCodec.getX(center2) -
			PointCodec.getX(center1);
		double deltaY = PointCodec.getY(center2) -
			PointCodec.getY(center1);
		double deltaLength = Math.sqrt((deltaY * deltaY) +
			(deltaX * deltaX));

		if (deltaLength > (radius1 + radius2))
			return new long[0];

		if (deltaLength < Math.abs(radius1 - radius2))
			return new long[0];

		double areaQuotient = ((radius1 * radius1) -
			(radius2 * radius2) +
			(deltaLength * deltaLength)) /
			(2 * deltaLength);
		double middlePointX = PointCodec.getX(center1) +
			((deltaX * areaQuotient) /
				deltaLength);
		double middlePointY = PointCodec.getY(center1) +
			((deltaY * areaQuotient) /
				deltaLength);
		double hypotenuse = Math.sqrt((radius1 *
			radius1) -
			(areaQuotient * areaQuotient));

		// The two points lie on either side of the line between the centres, at right angles to
		// it.
		double point1X = middlePointX - ((hypotenuse * deltaY) /
			deltaLength);
		double point1Y = middlePointY + ((hypotenuse * deltaX) /
			deltaLength);
		double point2X = middlePointX + ((hypotenuse * deltaY) /
			deltaLength);
		double point2Y = middlePointY - ((hypotenuse * deltaX) /
			deltaLength);
		return new long[] {
			PointCodec.encode((float)point1X, (float)point1Y),
			PointCodec.encode((float)point2X, (float)point2Y) };
	}
	
	/**
	 * Layout mode 1 draws the secondary set as a pie; any other mode draws a stacked bar.
	 */
	private boolean isRadial() {
		return this.config
			.getLayoutMode() == 1;
	}

	/** The angles of the slices in degrees, each the point's share of the sum of 360. */
	private static double[] computeSliceAngles(double startAngle, DataPoint[] points, float sum, Rect rect) {
		// startAngle and rect do not change the result. A zero sum gives all-zero angles instead
		// of dividing by zero, and values 1, 1 and 2 give 90, 90 and 180.
		double[] angles = new double[points.length];
		for (int i = 0; i < points.length; i++)
			angles[i] = sum == 0 ? 0 : 360.0 * points[i].getValue() / sum;
		return angles;
	}

	/** A rectangle around the centre, half-width and half-height given. */
	private Rect createRect(long center, float halfWidth, float halfHeight) {
		return new Rect(PointCodec.getX(center) - halfWidth, PointCodec.getY(center) - halfHeight, halfWidth * 2, halfHeight * 2);
	}

	/** The radius of the main pie: half the smaller side of the plot area. */
	private float computeRadius(Rect plotArea) {
		return Math.min(plotArea.getWidth(), plotArea.getHeight()) / 2;
	}

	/**
	 * The shift of a slice exploded by the percentage of the radius (half the slice size), along
	 * the middle of its angles (degrees clockwise from the positive x axis).
	 */
	private SliceShift createSlice(double startAngle, double sweepAngle, float width, float height, int explosion,
		com.calnodor.layout.BoundedPlane chartContext) {
		double middle = Math.toRadians(startAngle + sweepAngle / 2);
		// For start 0 and sweep 90 the middle is 45 degrees. Width 100 with explosion 10 gives
		// distance 5 and a shift of about (3.54, 3.54).
		float distance = width / 2 * explosion / 100f;
		return new SliceShift((float) (Math.cos(middle) * distance), (float) (Math.sin(middle) * distance));
	}
}
