/*
 * Computes the margins of a two-axis chart and draws its axes, ticks, grid lines, labels and
 * title, mapping data values to points in the plot area. The constructor runs layout at once:
 * layoutCore sizes the horizontal margins from the widest end-axis label, then the vertical ones
 * from start-axis labels after choosing a label rotation, reserves room for the title, and finally
 * adjusts and clamps the margins. Many helpers depend on the margins through getInnerWidth and
 * getInnerHeight, so pushOutward repeats until the margins settle. The base class's reset and
 * finish later call the path and grid builders here, which map values through toPoint.
 */
package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.Matrix;
import app.stream.PackedSize;
import app.stream.PointCodec;
import app.stream.Rect;
import app.stream.Strings;
import app.stream.MathUtil;
import app.stream.Codes;
import app.stream.Calc;
import app.stream.Lists;
import app.stream.Splitter;
import app.stream.Texts;
import java.util.ArrayList;
import java.util.List;

class EdgeLayout extends AbstractEdgeLayout {

	/**
	 * Measured label sizes, computed on first use and then reused: the widest end-axis label, and
	 * the widest start-axis label at the available width.
	 */
	private long cachedStart = 0, cachedWidth = 0;
	/**
	 * Width limit for measuring start-axis labels; set while choosing the rotation and read again
	 * when those labels are placed.
	 */
	private float spanLimit;
	protected LabelSeries target;
	protected ChartArea owner;
	/**
	 * Axis title, created in layoutAnnotationBox only when the owner's title text is non-null, and
	 * drawn in onAfterLabels.
	 */
	private AxisTitle annotation;
	/**
	 * Passed to label formatting and measuring; computeLimit can only lower it.
	 */
	private int fontSize = 22;

	EdgeLayout(ChartArea owner, AxisSource series, ChartOptions context, Rect bounds, boolean padded) throws Exception {
		super(series.getFirstAxis(), series.getSecondAxis(), context, bounds, padded);
		this.owner = owner;
		this.target = (LabelSeries)series;
		// owner and target are assigned before layout because layoutAnnotationBox reads the
		// owner's title.
		layout();
	}

	@Override
	public long getCenter() throws Exception {
		return toPoint(startSide.getRange().getStart(), endSide.getRange().getStart());
	}

	@Override
	public long computePoint(float x, float y, boolean absolute) throws Exception {
		// When reversed is false the inputs are swapped so x always feeds startSide; on centered
		// axes the result then moves right by half a start spacing and up by half an end spacing.
		long point = toPointScaled(reversed ? x : y, reversed ? y : x, absolute);
		return PointCodec.of(PointCodec.getX(point) + getStartOffset(), PointCodec.getY(point) - getEndOffset());
	}

	protected long toPoint(float x, float y) throws Exception {
		return toPointScaled(x, y, false);
	}

	protected long toPointScaled(float x, float y, boolean absolute) throws Exception {
		// With absolute mapping and scale type 0 or 1, x is converted through the range's toLinear
		// before scaling.
		if(absolute && (startSide.getScaleType() == 1 || startSide.getScaleType() == 0))
			x = startSide.getRange().toLinear(x);
		float startValue = x - startSide.getRange().getMin();
		float endValue = y - endSide.getRange().getMin();
		// Example: min 0, length 10 and inner width 200 give a step of 20, so x = 3 lands 60 past
		// startX, or 140 past it on a reversed axis; y is flipped the other way, so an unreversed
		// end axis puts its minimum at the bottom.
		float relativeX = startSide.isReversed() ? getInnerWidth() - startValue * getStartStep() : startValue * getStartStep();
		float relativeY = endSide.isReversed() ? endValue * getEndStep() : getInnerHeight() - endValue * getEndStep();
		return PointCodec.of(relativeX + startX, relativeY + startY);
	}

	@Override
	protected void layoutStartSide() throws Exception {
		long startPoint = toPoint(startSide.getRange().getStart(), endSide.getRange().getMin());
		long endPoint = toPoint(startSide.getRange().getStart(), endSide.getRange().getMax());
		if(startSide.getPrimaryStyle() != null)
			addSegments(startSide, startPoint, endPoint, true, false);
		if(startSide.getSecondaryStyle() != null)
			addSegments(startSide, startPoint, endPoint, true, true);
	}

	@Override
	protected void layoutEndSide() throws Exception {
		long startPoint = toPoint(startSide.getRange().getMin(), endSide.getRange().getStart());
		long endPoint = toPoint(startSide.getRange().getMax(), endSide.getRange().getStart());
		if(endSide.getPrimaryStyle() != null)
			addSegments(endSide, startPoint, endPoint, false, false);
		if(endSide.getSecondaryStyle() != null)
			addSegments(endSide, startPoint, endPoint, false, true);
	}

	protected void addSegments(Axis side, long start, long end, boolean startSide, boolean secondary) throws Exception {
		// secondary selects the major points with the secondary style, otherwise the minor points
		// with the primary style; the same flag is passed on as the renderer choice.
		DataPoint[] points = secondary ? side.getRange().getMajorPoints() : side.getRange().getMinorPoints();
		SeriesStyle style = secondary ? side.getSecondaryStyle() : side.getPrimaryStyle();
		for(DataPoint point : points) {
			// Only one coordinate of basePoint is used: its x for start-axis lines and its y for
			// end-axis lines, the other coming from start and end.
			long basePoint = toPoint(point.getValue(), point.getValue());
			long startPoint1 = startSide ? PointCodec.of(PointCodec.getX(basePoint), PointCodec.getY(start)) : PointCodec.of(PointCodec.getX(start), PointCodec.getY(basePoint));
			long endPoint = startSide ? PointCodec.of(PointCodec.getX(basePoint), PointCodec.getY(end)) : PointCodec.of(PointCodec.getX(end), PointCodec.getY(basePoint));
			addLineChecked(startPoint1, endPoint, style, secondary);
		}
	}

	@Override
	protected Group buildStartPath() throws Exception {
		long startPoint = toPoint(startSide.getRange().getMin(), endSide.getRange().getStart());
		long endPoint = toPoint(startSide.getRange().getMax(), endSide.getRange().getStart());
		Group path = new Group();
		context.beginGroup(path);
		addLine(startPoint, endPoint, startSide.getStyle());
		// With exactly two major points the last one is drawn even when it is not flagged major.
		boolean singleInterval = startSide.getRange().getMajorPoints().length == 2;
		for(int index = 0; index < startSide.getRange().getMajorPoints().length; index++) {
			DataPoint point = startSide.getRange().getMajorPoints()[index];
			boolean lastPoint = index + 1 == startSide.getRange().getMajorPoints().length;
			if(!point.isMajor() && !(lastPoint && singleInterval))
				continue;
			long labelPoint = toPoint(point.getValue(), endSide.getRange().getStart());
			// Position 3 draws no tick; 1 draws a tick crossing the axis by the offset both ways;
			// other positions draw a one-sided tick whose direction follows the orientation (3 for
			// position 2, 0 otherwise).
			if(startSide.getLabelPosition() != 3) {
				float top = PointCodec.getY(labelPoint), bottom = PointCodec.getY(labelPoint);
				switch(startSide.getLabelPosition()) {
					case 1:
						top += startSide.getLabelOffset();
						bottom -= startSide.getLabelOffset();
						break;
					case 2:
						top += startSide.getOrientation() == 3 ? startSide.getLabelOffset() : -startSide.getLabelOffset();
						break;
					default:
						top += startSide.getOrientation() == 0 ? startSide.getLabelOffset() : -startSide.getLabelOffset();
						break;
				}
				addLine(PointCodec.of(PointCodec.getX(labelPoint), top), PointCodec.of(PointCodec.getX(labelPoint), bottom), startSide.getStyle());
			}
			// Only every getSegmentCount()-th point is labelled, e.g. a count of 3 labels indices
			// 0, 3 and 6; start-axis labels are also skipped when a title exists and reversed is
			// true.
			if((annotation == null || !reversed) && index % getSegmentCount() == 0)
				addLabelIfVisible(point, false);
		}
		context.endGroup();
		return path;
	}

	@Override
	protected Group buildEndPath() throws Exception {
		long startPoint = toPoint(startSide.getRange().getStart(), endSide.getRange().getMin());
		long endPoint = toPoint(startSide.getRange().getStart(), endSide.getRange().getMax());
		Group path = new Group();
		context.beginGroup(path);
		addLine(startPoint, endPoint, endSide.getStyle());
		boolean singleInterval = endSide.getRange().getMajorPoints().length == 2;
		for(int index = 0; index < endSide.getRange().getMajorPoints().length; index++) {
			DataPoint point = endSide.getRange().getMajorPoints()[index];
			boolean lastPoint = index + 1 == endSide.getRange().getMajorPoints().length;
			if(!point.isMajor() && !(lastPoint && singleInterval))
				continue;
			long labelPoint = toPoint(startSide.getRange().getStart(), point.getValue());
			// Same scheme as the start path with the axes swapped: ticks are horizontal, position
			// 2 uses orientation 1, and other positions use orientation 2.
			if(endSide.getLabelPosition() != 3) {
				float outer = PointCodec.getX(labelPoint), inner = PointCodec.getX(labelPoint);
				switch(endSide.getLabelPosition()) {
					case 1:
						outer += endSide.getLabelOffset();
						inner -= endSide.getLabelOffset();
						break;
					case 2:
						outer += endSide.getOrientation() == 1 ? endSide.getLabelOffset() : -endSide.getLabelOffset();
						break;
					default:
						outer += endSide.getOrientation() == 2 ? endSide.getLabelOffset() : -endSide.getLabelOffset();
						break;
				}
				addLine(PointCodec.of(outer, PointCodec.getY(labelPoint)), PointCodec.of(inner, PointCodec.getY(labelPoint)), endSide.getStyle());
			}
			// End-axis labels have no title condition and are thinned by getEndSegmentCount alone.
			if(index % getEndSegmentCount() == 0)
				addLabelIfVisible(point, true);
		}
		context.endGroup();
		return path;
	}

	@Override
	protected void placeLabel(DataPoint point, boolean startPath) throws Exception {
		// A true startPath places an end-axis label with x fixed at the start range's edge, width
		// limit getAvailableWidth and a fixed size of 22; otherwise a start-axis label uses
		// spanLimit and fontSize, with y at the end range's edge.
		float x = startPath ? startSide.getRange().getEdge() : point.getValue();
		float y = startPath ? point.getValue() : endSide.getRange().getEdge();
		Axis side = startPath ? endSide : startSide;
		long location = toPoint(x, y);
		float maxWidth = startPath ? getAvailableWidth() : spanLimit;
		LabelLayout labelLayout = point.createLabel(maxWidth, startPath ? 22 : fontSize, side.getContext(), side.getStyle(), context);
		long offset = startPath ? startAnchor(side, labelLayout, location) : endAnchor(side, labelLayout, location);
		// The anchor offset becomes a translation on the label's own matrix before it is added to
		// the canvas.
		labelLayout.getDrawable().getMatrix().translate(PointCodec.getX(offset), PointCodec.getY(offset));
		context.getCanvas().add(labelLayout.getDrawable());
	}

	@Override
	protected void onAfterLabels() throws Exception {
		if(annotation != null) {
			// Same coordinates that layoutAnnotationBox passed to place.
			float x = reversed ? startX : 0, y = reversed ? endX : 0;
			Group group = annotation.build(x, y);
			// Padded layouts lower the title to the bounds height minus the bottom margin; others
			// to the bounds height minus the title's own height.
			float offsetY = padded ? bounds.getHeight() - endY : bounds.getHeight() - annotation.getHeight();
			float offsetX = startX - annotation.getWidth();
			if(!padded)
				offsetX = reversed ? offsetX : 0;
			// A fresh matrix replaces any earlier transform before translating.
			group.setMatrix(new Matrix());
			group.getMatrix().translate(offsetX, offsetY);
			context.getCanvas().add(group);
		}
	}

	private long startAnchor(Axis side, LabelLayout layout, long position) throws Exception {
		float x = PointCodec.getX(position);
		// Centres the label vertically on the point, raised by half an end spacing on centered
		// axes; opposite axes put it left of the point by its width plus padding, others right of
		// it by the padding.
		float y = PointCodec.getY(position) + (-getEndOffset() - layout.getBox().getHeight() / 2);
		x += side.isOpposite() ? -(layout.getBox().getWidth() + endSide.getPadding()) : endSide.getPadding();
		return PointCodec.of(x, y);
	}

	private long endAnchor(Axis side, LabelLayout layout, long position) throws Exception {
		float x = PointCodec.getX(position);
		// Opposite axes put the label below the point by the padding, others above it by its
		// height plus padding.
		float y = PointCodec.getY(position) + (side.isOpposite() ? startSide.getPadding() : -(layout.getBox().getHeight() + startSide.getPadding()));
		double angle = startSide.getContext().getLayout().getAngle().getDegrees(), radians = startSide.getContext().getLayout().getAngle().getRadians();
		// widthOffset is half the measured span times the sine of the rotation; e.g. a span of 40
		// at 30 degrees gives 20 × 0.5 = 10.
		float firstWidth = (float)(ChartUtil.measureSpan(startSide.getContext(), context, false) / 2), widthOffset = (float)(firstWidth * Math.sin(radians));
		// Angles strictly between 0 and 90, or between -90 and 0, align one label edge near the
		// point depending on isOpposite; any other angle, including 0, centres the label on the
		// point.
		if(angle > 0 && angle < 90)
			x += side.isOpposite() ? getStartOffset() + widthOffset : getStartOffset() - layout.getBox().getWidth() + widthOffset;
		else if(angle < 0 && angle > -90)
			x += side.isOpposite() ? getStartOffset() - layout.getBox().getWidth() - widthOffset : getStartOffset() + widthOffset;
		else
			x += getStartOffset() - layout.getBox().getWidth() / 2;
		return PointCodec.of(x, y);
	}

	float spacing(int count, int start, int reduction) throws Exception {
		float source = reversed ? getStartSpacing() : getEndSpacing();
		// Example: source 300, count 3, start 50, reduction 20 gives 300 / (3 + 0.5 − 0.2 × 2) =
		// 300 / 3.1 ≈ 96.8.
		return (source / (count + start / 100f - (reduction / 100f) * (count - 1)));
	}

	@Override
	protected void layoutCore() throws Exception {
		// Horizontal margins come first because the rotation choice in alignEnd measures against
		// the inner width they leave; the title then extends the margins, and side offsets and
		// clamps adjust the result.
		alignStart();
		alignEnd();
		layoutAnnotationBox();
		applySideOffsets();
		clampExtents();
	}

	private void applySideOffsets() throws Exception {
		// For each enabled axis, the margin on its label side is resized by ratioLimit according
		// to where the crossing value sits in the other axis's range.
		if(startSide.isEnabled()) {
			if(startSide.isOpposite())
				endY = ratioLimit(endY, bounds.getHeight(), getStartLabelSpan(), endSide.getRange().getLength(), getStartHalfSize());
			else
				startY = ratioLimit(startY, bounds.getHeight(), getStartRemaining(), endSide.getRange().getLength(), getStartHalfSize());
		}
		if(endSide.isEnabled()) {
			if(endSide.isOpposite())
				startX = ratioLimit(startX, bounds.getWidth(), getEndLabelSpan(), startSide.getRange().getLength(), sideOffset(true));
			else
				endX = ratioLimit(endX, bounds.getWidth(), getEndRemaining(), startSide.getRange().getLength(), sideOffset(false));
		}
	}

	private void clampExtents() throws Exception {
		clampHorizontal();
		clampVertical();
	}

	private void clampHorizontal() throws Exception {
		// Horizontal margins never fall below half the end axis size, and vertical ones never
		// below half the start axis size.
		startX = Math.max(startX, getEndHalfSize());
		endX = Math.max(endX, getEndHalfSize());
	}

	private void clampVertical() throws Exception {
		startY = Math.max(startY, getStartHalfSize());
		endY = Math.max(endY, getStartHalfSize());
	}

	private static float ratioLimit(float boundsValue, float boundsLimit, float labelSpan, float range, float offset) {
		// Example: value 100 in a limit of 400 gives ratio 0.25, and a label span of 2 in a range
		// of 10 gives threshold 0.2, so the result is 0.8 × 100 = 80; at value 40 the ratio 0.1 is
		// within the threshold and offset is returned.
		float ratio = boundsValue / boundsLimit;
		float threshold = labelSpan / range;
		if(ratio <= threshold)
			return offset;
		return (1 - threshold) * boundsValue;
	}

	protected void alignStart() throws Exception {
		if(!endSide.isEmpty() && !endSide.isHidden()) {
			// The widest end-axis label plus padding goes into startX when the end axis is
			// opposite and into endX otherwise; the other margin gets half the axis size.
			float width = getStartExtent() + endSide.getPadding();
			startX = endSide.isOpposite() ? width : getEndHalfSize();
			endX = endSide.isOpposite() ? getEndHalfSize() : width;
		}
		clampHorizontal();
	}

	protected void alignEnd() throws Exception {
		if(!startSide.isEmpty() && !startSide.isHidden()) {
			// Rotation is chosen first because it sets spanLimit, which the height measurement
			// below uses.
			chooseRotation();
			long bounds = getLabelBounds(spanLimit);
			float height = PackedSize.getHeight(bounds) + startSide.getPadding();
			// Non-opposite axes reserve the label height in startY, opposite ones in endY.
			startY = startSide.isOpposite() ? getStartHalfSize() : height;
			endY = startSide.isOpposite() ? height : getStartHalfSize();
		}
	}

	private void layoutAnnotationBox() throws Exception {
		if(owner.getTitle().getText() != null) {
			Axis annotationSide = reversed ? startSide : endSide;
			annotation = new AxisTitle(owner.getTitle(), annotationSide, context, bounds, padded);
			// When reversed, startX widens to fit the title and both vertical margins are
			// replaced; otherwise the title height plus padding is added to endY.
			if(reversed)
				startX = Math.max(startX, annotation.getWidth());
			float x = reversed ? startX : 0, y = reversed ? endX : 0;
			annotation.place(x, y);
			if(reversed) {
				startY = getStartHalfSize();
				endY = annotation.getHeight();
			}
			else
				endY += annotation.getHeight() + startSide.getPadding();
		}
	}

	// Keeps the labels level when they fit, otherwise rotates them by -45 or -90 degrees.
	private void chooseRotation() throws Exception {
		// Returns early when labels fit unrotated; with an angle setting present, a set value only
		// runs fitsWithin for its effect on spanLimit and the margins, while an unset value
		// narrows spanLimit to the smaller inner size.
		spanLimit = getInnerWidth();
		float spacing = computeStep();
		long layout = getLabelBounds(spanLimit);
		AngleSetting angle = (AngleSetting)startSide.getContext().getLayout().getProperty(8);
		if(angle != null) {
			if(MathUtil.isSet(angle.getValue()))
				fitsWithin(layout, spacing);
			else {
				spanLimit = Math.min(getInnerWidth(), getInnerHeight());
				pushOutward();
				return;
			}
		}
		else {
			if(fitsWithin(layout, spacing))
				return;
			spanLimit = getInnerWidth();
			float verticalMax = startSide.isOpposite() ? PackedSize.getHeight(context.getSize()) - bounds.getBottomInset() : bounds.getBottom();
			// leftLimit is the vertical reach of a label rotated 45 degrees, width / √2, e.g.
			// about 70.7 for width 100; when padded and the space is smaller than that, no
			// rotation is set.
			float leftLimit = (float)Math.sqrt(PackedSize.getWidth(layout) * PackedSize.getWidth(layout) / 2);
			if(padded && verticalMax < leftLimit)
				return;
			// No rotation is set when the widest label is narrower than the spacing but still
			// failed fitsWithin.
			if(PackedSize.getWidth(layout) >= spacing) {
				spanLimit = computeLimit();
				long limitedLayout = getLabelBounds(spanLimit);
				// −90 degrees is chosen when the label height is at least 0.55 of the spacing and
				// its width is under half the box height; otherwise −45 degrees is chosen and the
				// margins are pushed outward.
				if(!(PackedSize.getHeight(limitedLayout) < spacing * 0.55) && !(PackedSize.getWidth(limitedLayout) >= getBox().getHeight() / 2))
					startSide.getContext().getLayout().put(new AngleSetting(Codes.fromDegrees(-90.0)));
				else {
					startSide.getContext().getLayout().put(new AngleSetting(Codes.fromDegrees(-45.0)));
					pushOutward();
				}
			}
		}
	}

	// Checks the labels against the spacing, first as measured and then with a widened span limit.
	private boolean fitsWithin(long layout, float spacing) throws Exception {
		if(PackedSize.getWidth(layout) <= spacing) {
			pushOutward();
			return true;
		}
		// The widened limit is the spacing plus 0.1 × 914400 twice; the comparison below stays at
		// the spacing when labelsDoNotOverlap holds, and allows one extra 0.1 × 914400 otherwise.
		spanLimit = spacing + 0.1f * 914400 + 0.1f * 914400;
		long condensedLayout = getLabelBounds(spanLimit);
		float rawSpan = labelsDoNotOverlap() ? spacing : spacing + 0.1f * 914400;
		if(PackedSize.getWidth(condensedLayout) <= rawSpan) {
			pushOutward();
			return true;
		}
		return false;
	}

	private void pushOutward() throws Exception {
		float rightLimit = sideOffset(true), bottomLimit = sideOffset(false);
		// sideOffset depends on the start spacing and so on the margins just raised, so both
		// limits are recomputed until each margin covers its own limit.
		while(startX < rightLimit || endX < bottomLimit) {
			startX = Math.max(startX, rightLimit);
			endX = Math.max(endX, bottomLimit);
			rightLimit = sideOffset(true);
			bottomLimit = sideOffset(false);
		}
	}

	private float computeLimit() throws Exception {
		// letter is half the width of the two-character sample; radius is the half height times
		// √2.
		float letter = ChartUtil.measureText("iW", startSide.getContext(), context, false) / 2;
		float ellipsis = ChartUtil.measureText("...", startSide.getContext(), context, false);
		float radius = (float)Math.sqrt(2 * (bounds.getHeight() / 2) * (bounds.getHeight() / 2));
		// Example: height 200 gives a radius of about 141.4; with ellipsis 10 and letter 5, (141.4
		// − 10) / 5 truncates to 26, so fontSize stays 22.
		int maxFont = (int)((radius - ellipsis) / letter);
		fontSize = Math.min(maxFont, fontSize);
		// Padded layouts keep the current spanLimit; others get the ellipsis plus fontSize letter
		// widths.
		return padded ? spanLimit : ellipsis + letter * fontSize;
	}

	private float computeStep() throws Exception {
		// Example: 11 points with a segment count of 2 give ceil(5.5) = 6 steps; with a count of 1
		// or less they give 10.
		int segments = getSegmentCount() > 1 ? (int)Calc.roundUp(startSide.getRange().getCount() / (double)getSegmentCount()) : startSide.getRange().getCount() - 1;
		// Padded layouts divide the full bounds width, others the inner width; 600 over 6 steps
		// gives 100.
		return padded ? bounds.getWidth() / segments : getInnerWidth() / segments;
	}

	private boolean labelsDoNotOverlap() throws Exception {
		String prior = "";
		for(DataPoint point : startSide.getRange().getMajorPoints()) {
			String label = point.format(fontSize);
			// Returns false at the first pair of consecutive non-blank formatted labels that fail
			// labelsMatch, and true if there is none.
			if(Strings.hasText(prior) && Strings.hasText(label) && !labelsMatch(label, prior))
				return false;
			prior = label;
		}
		return true;
	}

	private long getLabelBounds(float spanLimit) throws Exception {
		String prior = "";
		List<DataPoint> points = new ArrayList<>();
		for(DataPoint point : startSide.getRange().getMajorPoints()) {
			String label = point.format(fontSize);
			// A label matching the previous one is not measured again.
			if(!labelsMatch(label, prior))
				Lists.add(points, point);
			prior = label;
		}
		float margin = 0, span = 0;
		// Width and height maxima are kept separately, so they can come from different labels.
		for(DataPoint point : points) {
			long measured = point.measure(spanLimit, fontSize, startSide.getContext(), context);
			margin = Math.max(PackedSize.getWidth(measured), margin);
			span = Math.max(PackedSize.getHeight(measured), span);
		}
		return PackedSize.of(margin, span);
	}

	private static boolean labelsMatch(String label, String compare) {
		// Labels also match when they have the same length and the same word lengths after
		// splitting after each whitespace; e.g. "Jan 2020" and "Feb 2021" both split into parts of
		// 4 and 4 characters.
		if(Texts.equal(label, compare))
			return true;
		if(label.length() != compare.length())
			return false;
		String pattern = "(?<=\\s)";
		Splitter splitter = new Splitter(pattern);
		String[] labelParts = splitter.split(label);
		String[] comparisonParts = splitter.split(compare);
		if(labelParts.length != comparisonParts.length)
			return false;
		for(int index = 0; index < labelParts.length; index++)
			if(labelParts[index].length() != comparisonParts[index].length())
				return false;
		return true;
	}

	private float sideOffset(boolean startSide) throws Exception {
		// Empty or hidden start-axis labels add no overhang.
		if(this.startSide.isEmpty() || this.startSide.isHidden())
			return 0;
		// For the start margin the first label is measured on an unreversed axis and the last on a
		// reversed one, and the other way round for the end margin.
		boolean forward = startSide ? !this.startSide.isReversed() : this.startSide.isReversed();
		long limit = edgePoint(forward);
		double rotation = this.startSide.getContext().getLayout().getAngle().getDegrees();
		// Rotations between 0 and 90 give one side the label width (less half a spacing when
		// centered) and the other 0; rotations between −90 and 0 mirror this; otherwise an
		// uncentered label overhangs by half its width and a centered one by nothing.
		if(rotation > 0 && rotation < 90)
			return (this.startSide.isOpposite() && startSide) || (!this.startSide.isOpposite() && !startSide) ? 0 : (this.startSide.isCentered() ? PackedSize.getWidth(limit) - getStartSpacing() / 2 : PackedSize.getWidth(limit));
		else if(rotation < 0 && rotation > -90)
			return (this.startSide.isOpposite() && startSide) || (!this.startSide.isOpposite() && !startSide) ? (this.startSide.isCentered() ? PackedSize.getWidth(limit) - getStartSpacing() / 2 : PackedSize.getWidth(limit)) : 0;
		else
			return this.startSide.isCentered() ? 0 : PackedSize.getWidth(limit) / 2;
	}

	// Measures the first (or last) major point, skipping points of size zero.
	private long edgePoint(boolean first) throws Exception {
		// Walks inward past points of size zero, then measures with the current spanLimit and
		// fontSize.
		int index = first ? 0 : startSide.getRange().getMajorPoints().length - 1;
		DataPoint point = startSide.getRange().getMajorPoints()[index];
		if(first)
			while(point.getSize() == 0 && index < startSide.getRange().getMajorPoints().length)
				point = startSide.getRange().getMajorPoints()[index++];
		else
			while(point.getSize() == 0 && index >= 0)
				point = startSide.getRange().getMajorPoints()[index--];
		return point.measure(spanLimit, fontSize, startSide.getContext(), context);
	}

	private long unionBounds(DataPoint[] majorPoints, Axis axis) throws Exception {
		float height = 0, width = 0;
		for(int index = 0; index < majorPoints.length; index++) {
			// Each point is measured at getAvailableWidth; the width and height maxima can come
			// from different points.
			long bounds = majorPoints[index].measure(getAvailableWidth(), fontSize, axis.getContext(), context);
			width = Math.max(width, PackedSize.getWidth(bounds));
			height = Math.max(height, PackedSize.getHeight(bounds));
		}
		return PackedSize.of(width, height);
	}

	@Override
	public int getKind() {
		return 1;
	}

	private float getAvailableWidth() throws Exception {
		// Padded layouts with an opposite end axis allow the bounds x plus half the axis size,
		// others the chart width minus the right inset; unpadded layouts use the context's maximum
		// width.
		return padded ? (endSide.isOpposite() ? bounds.getX() + getEndHalfSize() : PackedSize.getWidth(context.getSize()) - bounds.getRightInset()) : context.getMaxWidth();
	}

	private float getEndStep() throws Exception {
		// Pixels per value unit, e.g. an inner height of 300 over a length of 15 gives 20.
		return getInnerHeight() / endSide.getRange().getLength();
	}

	private float getStartStep() throws Exception {
		return getInnerWidth() / startSide.getRange().getLength();
	}

	private float getStartLabelSpan() throws Exception {
		// Distance from the crossing value to the lower end of the range, or to its max on a
		// reversed axis.
		return Math.abs(endSide.isReversed() ? endSide.getRange().getMax() - endSide.getRange().getStart() : endSide.getRange().getStart() - endSide.getRange().getMin());
	}

	private float getStartRemaining() throws Exception {
		return endSide.getRange().getLength() - getStartLabelSpan();
	}

	private float getEndLabelSpan() throws Exception {
		return Math.abs(startSide.isReversed() ? startSide.getRange().getMax() - startSide.getRange().getStart() : startSide.getRange().getStart() - startSide.getRange().getMin());
	}

	private float getEndRemaining() throws Exception {
		return startSide.getRange().getLength() - getEndLabelSpan();
	}

	private float getStartExtent() throws Exception {
		return PackedSize.getWidth(getCachedStart());
	}

	private float getEndSpacing() throws Exception {
		// Distance between neighbouring major ticks, e.g. 5 points over 400 gives 100.
		return getInnerHeight() / (endSide.getRange().getMajorPoints().length - 1);
	}

	private float getEndInterval() throws Exception {
		return getInnerHeight() / (endSide.getRange().getIntervalCount() - 1);
	}

	private int getEndSegmentCount() throws Exception {
		return ChartUtil.countFitting(getEndInterval(), endSide.getContext(), context);
	}

	protected float getStartSpacing() throws Exception {
		return getInnerWidth() / (startSide.getRange().getMajorPoints().length - 1);
	}

	private float getInterval() throws Exception {
		return getInnerWidth() / (startSide.getRange().getIntervalCount() - 1);
	}

	private int getSegmentCount() throws Exception {
		// An explicit step count wins; otherwise the count is derived from the interval and the
		// label widths.
		return startSide.getStepCount() > 0 ? startSide.getStepCount() : computeSegmentCount();
	}

	private int computeSegmentCount() throws Exception {
		AngleSetting angle = (AngleSetting)startSide.getContext().getLayout().getProperty(8);
		// With a set angle the count comes from the cached widest label width; otherwise
		// countFitting decides from the axis context.
		if(angle != null && MathUtil.isSet(angle.getValue()))
			return ChartUtil.countSteps(getInterval(), PackedSize.getWidth(getCachedWidth()));
		else
			return ChartUtil.countFitting(getInterval(), startSide.getContext(), context);
	}

	private float getStartOffset() throws Exception {
		// Centered axes put values halfway between ticks, so the shift is half a spacing.
		return startSide.isCentered() ? getStartSpacing() / 2 : 0;
	}

	private float getEndOffset() throws Exception {
		return endSide.isCentered() ? getEndSpacing() / 2 : 0;
	}

	private long getCachedStart() throws Exception {
		// Measured once while unset and then reused; later margin changes do not refresh it.
		if(PackedSize.isUnset(cachedStart))
			cachedStart = unionBounds(endSide.getRange().getMajorPoints(), endSide);
		return cachedStart;
	}

	private long getCachedWidth() throws Exception {
		if(PackedSize.isUnset(cachedWidth))
			cachedWidth = getLabelBounds(getAvailableWidth());
		return cachedWidth;
	}
}
