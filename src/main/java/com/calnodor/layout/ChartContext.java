package com.calnodor.layout;

import app.stream.Rect;

/**
 * A plot plane of a chart: maps data values to points, collects the margins the axes and labels
 * need, and is driven by ChartLayouter through reset, prepare (before the series are drawn) and
 * finish (after them). The point and layout methods may throw checked exceptions; the bounds and
 * margin getters do not.
 */
interface ChartContext
{
	long getPoint(float x, float y)
			throws Exception;

	long computePoint(float x, float y, boolean absolute)
			throws Exception;

	long[] getPathPoints(DataItem item)
			throws Exception;

	long getCenter()
			throws Exception;

	void extendTo(float startX, float endX, float startY, float endY);

	void reset()
			throws Exception;

	void prepare()
			throws Exception;

	void finish()
			throws Exception;

	Rect getBounds();

	Rect getBox();

	float getStartX();

	float getEndX();

	float getStartY();

	float getEndY();

	int getKind();

	/** Same as getPoint: the point of a category (or x) value and a value. */
	default long scaleValue(float x, float y) throws Exception
	{
		return getPoint(x, y);
	}

	/** The plot rectangle the series are drawn in: the box. */
	default Rect getCanvas()
	{
		return getBox();
	}

	// Other names the chart files use for the members above.
	default long mapPoint(float x, float y) throws Exception
	{
		return getPoint(x, y);
	}

	default long mapValue(float x, float y, boolean absolute) throws Exception
	{
		return computePoint(x, y, absolute);
	}

	default long mapValue(float x, float y) throws Exception
	{
		return getPoint(x, y);
	}

	default long getStartPoint() throws Exception
	{
		return getCenter();
	}

	default long getOrigin() throws Exception
	{
		return getCenter();
	}

	default void applyBounds(float startX, float endX, float startY, float endY)
	{
		extendTo(startX, endX, startY, endY);
	}

	default float getLeftExtent()
	{
		return getStartX();
	}

	default float getTopExtent()
	{
		return getEndX();
	}

	default float getRightExtent()
	{
		return getStartY();
	}

	default float getBottomExtent()
	{
		return getEndY();
	}

	default int getLayoutType()
	{
		return getKind();
	}
}
