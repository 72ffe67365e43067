/*
 * Holds the four plot margins of a two-axis chart and drives its drawing in two passes, each run
 * at most once per instance. The constructor links the two axes and orders them: the pair keeps
 * its order when the second axis is horizontal (reversed is then true) and is swapped otherwise.
 * Subclasses compute the margins in layoutCore, reached through layout. reset draws each non-empty
 * axis line with its ticks and labels and then runs the label hooks; finish draws each non-empty
 * axis's grid lines and then runs onAfterVertical. Points are mapped through computePoint, and the
 * inner plot size is the bounds minus the margins.
 */
package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.LineStyle;
import app.stream.LongList;
import app.stream.PackedSize;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.Strings;

abstract class AbstractEdgeLayout implements ChartContext {

	/**
	 * Margins before and after the plot area on each axis; getInnerWidth and getInnerHeight
	 * subtract them from the bounds, and getBounds uses the start pair as its origin.
	 */
	protected float startX, endX, startY, endY;
	protected Axis startSide, endSide;
	/**
	 * True when the passed axes kept their order; EdgeLayout uses it to decide which input
	 * coordinate feeds which axis.
	 */
	protected boolean reversed;
	protected ChartOptions context;
	protected Rect bounds;
	/**
	 * Guards so that repeated reset or finish calls draw nothing twice.
	 */
	private boolean horizontalDone, verticalDone;
	/**
	 * When set, layout trims the margins by the insets already reserved around bounds.
	 */
	protected boolean padded;

	AbstractEdgeLayout(Axis startSide, Axis endSide, ChartOptions context, Rect bounds, boolean padded) {
		// Linking happens only when the first axis is not already linked to the second's id.
		if(startSide.getLinked() != endSide.getId())
			startSide.link(endSide);
		this.context = context;
		this.reversed = endSide.isHorizontal();
		this.startSide = reversed ? startSide : endSide;
		this.endSide = reversed ? endSide : startSide;
		this.bounds = bounds;
		this.padded = padded;
	}

	/** Same as getPoint: the point of a category (or x) value and a value. */
	long spanBetween(float x, float y) throws Exception {
		return getPoint(x, y);
	}

	/** Same as getPoint. */
	long fitsWithin(float x, float y) throws Exception {
		return getPoint(x, y);
	}

	@Override
	public long getPoint(float x, float y) throws Exception {
		return computePoint(x, y, true);
	}

	@Override
	public abstract long computePoint(float x, float y, boolean absolute) throws Exception;

	@Override
	public long[] getPathPoints(DataItem item) throws Exception {
		// One point per index where both the start and end value exist; null entries are skipped,
		// so the array can be shorter than getCount().
		LongList builder = new LongList(item.getCount());
		for(int index = 0; index < item.getCount(); index++) {
			DataPoint startPoint = item.getStarts().get(index);
			DataPoint endPoint = item.getEnds().get(index);
			if(startPoint != null && endPoint != null) {
				long point = getPoint(startPoint.getValue(), endPoint.getValue());
				builder.add(point);
			}
		}
		return builder.toArray();
	}

	@Override
	public void reset() throws Exception {
		if(horizontalDone)
			return;
		if(!startSide.isEmpty())
			buildStartPath();
		if(!endSide.isEmpty())
			buildEndPath();
		// Both hooks run back to back after both axis paths are built; EdgeLayout draws the axis
		// title in onAfterLabels.
		onBeforeLabels();
		onAfterLabels();
		horizontalDone = true;
	}

	@Override
	public void prepare() throws Exception {
	}

	protected void onBeforeLabels() throws Exception {
	}

	protected void onAfterLabels() throws Exception {
	}

	protected abstract Group buildStartPath() throws Exception;

	protected abstract Group buildEndPath() throws Exception;

	protected void addLabelIfVisible(DataPoint point, boolean startPath) throws Exception {
		// A true startPath tests endSide's visibility and a false one startSide's; blank label
		// text is skipped before placeLabel.
		Axis visibleSide = startPath ? endSide : startSide;
		if(visibleSide.isHidden())
			return;
		if(!Strings.hasText(point.getText()))
			return;
		placeLabel(point, startPath);
	}

	protected abstract void placeLabel(DataPoint point, boolean startPath) throws Exception;

	@Override
	public void finish() throws Exception {
		if(verticalDone)
			return;
		if(!startSide.isEmpty())
			layoutStartSide();
		if(!endSide.isEmpty())
			layoutEndSide();
		onAfterVertical();
		verticalDone = true;
	}

	protected void onAfterVertical() throws Exception {
	}

	protected abstract void layoutStartSide() throws Exception;

	protected abstract void layoutEndSide() throws Exception;

	protected void layout() throws Exception {
		layoutCore();
		// With padding, the margins only keep what exceeds the space already reserved around the bounds.
		if(padded) {
			// Example: a left margin of 30 with a left inset of 20 keeps 10, and a margin of 15
			// becomes 0; end margins are compared against the chart size minus the right or bottom
			// inset, so with width 500 and right inset 20 an endX of 490 keeps 10.
			startX = startX > bounds.getLeftInset() ? startX - bounds.getLeftInset() : 0;
			startY = startY > bounds.getTopInset() ? startY - bounds.getTopInset() : 0;
			endX = endX > PackedSize.getWidth(context.getSize()) - bounds.getRightInset() ? endX - (PackedSize.getWidth(context.getSize()) - bounds.getRightInset()) : 0;
			endY = endY > PackedSize.getHeight(context.getSize()) - bounds.getBottomInset() ? endY - (PackedSize.getHeight(context.getSize()) - bounds.getBottomInset()) : 0;
		}
	}

	protected abstract void layoutCore() throws Exception;

	@Override
	public void extendTo(float startX, float endX, float startY, float endY) {
		// Each margin only grows here: the larger of the current and requested value wins.
		this.startX = Math.max(this.startX, startX);
		this.endX = Math.max(this.endX, endX);
		this.startY = Math.max(this.startY, startY);
		this.endY = Math.max(this.endY, endY);
		if(padded) {
			if(this.endX == 0)
				this.endX -= this.startX;
			if(this.endY == 0)
				this.endY -= this.startY;
		}
	}

	@Override
	public Rect getBounds() {
		return new Rect(startX, startY, getInnerWidth(), getInnerHeight());
	}

	protected void addLine(long start, long end, SeriesStyle style) throws Exception {
		Polyline polyline = Polyline.create(start, end);
		// Axis and tick lines take their style from the shared renderer styles, while addPath
		// styles from a series renderer.
		LineStyle lineStyle = ChartUtil.createStyle(style, context.getRenderers().getStyles(), 0);
		polyline.setStyle(lineStyle);
		context.getCanvas().add(polyline);
	}

	protected void addLineChecked(long start, long end, SeriesStyle style, boolean primary) throws Exception {
		addPath(new long[] {start, end}, style, primary);
	}

	protected void addPath(long[] points, SeriesStyle style, boolean primary) throws Exception {
		addPathTo(points, style, primary);
	}

	private void addPathTo(long[] points, SeriesStyle style, boolean primary) throws Exception {
		// primary picks the first renderer, otherwise the second.
		SeriesRenderer renderer = primary ? context.getRenderers().getFirst() : context.getRenderers().getSecond();
		Polyline polyline = Polyline.create(points, false, false);
		LineStyle lineStyle = ChartUtil.createStyle(style, renderer, 0);
		polyline.setStyle(lineStyle);
		context.getCanvas().add(polyline);
	}

	float getInnerWidth() {
		// Example: bounds width 600 with margins 50 and 30 leaves 520.
		return bounds.getWidth() - (getStartX() + getEndX());
	}

	float getInnerHeight() {
		return bounds.getHeight() - (getStartY() + getEndY());
	}

	@Override
	public Rect getBox() {
		return bounds;
	}

	@Override
	public float getStartX() {
		return startX;
	}

	@Override
	public float getEndX() {
		return endX;
	}

	@Override
	public float getStartY() {
		return startY;
	}

	@Override
	public float getEndY() {
		return endY;
	}

	protected float getStartHalfSize() throws Exception {
		return startSide.getSize() / 2;
	}

	protected float getEndHalfSize() throws Exception {
		return endSide.getSize() / 2;
	}
}
