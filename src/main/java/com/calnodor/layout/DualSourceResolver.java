package com.calnodor.layout;

import app.stream.CompositeResult;
import app.stream.Result;
import app.stream.ResultValue;

/**
 * Pulls two fill sources and combines them together.
 */
class DualSourceResolver extends Fill {
	/**
	 * The position passed to the combined result.
	 */
	private int position;
	
	/**
	 * The first color source, created on first use.
	 */
	private Palette first;
	
	/**
	 * The second color source, created on first use.
	 */
	private Palette second;
	
	@Override
	Result resolveFill(SeriesFormatter h) throws Exception {
		// The combined result receives the second source before the first.
		ResultValue second = this.resolveSecond(h);
		ResultValue first = this.resolveFirst(h);
		return new CompositeResult(this.getPosition(), second, first);
	}
	
	private ResultValue resolveSecond(SeriesFormatter h) throws Exception {
		return this.getSecond()
			.resolve(
				h.getPointIndex(),
				h.getPointCount());
	}
	
	private ResultValue resolveFirst(SeriesFormatter h) throws Exception {
		return this.getBackgroundPaint()
			.resolve(
				h.getPointIndex(),
				h.getPointCount());
	}
	
	/**
	 * Applies the given palette to both sources.
	 * @param resultSourceType The palette to apply.
	 */
	@Override
	public void setPaint(Palette resultSourceType) {
		// The getters create default sources first, so both always receive the palette.
		this.getSecond()
			.apply(resultSourceType);
		this.getBackgroundPaint()
			.apply(resultSourceType);
	}
	
	@Override
	Fill duplicate() {
		// The clone gets copy() of each source, not the same instances. Both sources are set even
		// when this object had none.
		DualSourceResolver clone = new DualSourceResolver();
		clone.setPosition(this.getPosition());
		clone.setBackgroundPaint(this.getBackgroundPaint()
			.copy());
		clone.setFillPaint(this.getSecond()
			.copy());
		return clone;
	}
	
	@Override
	public int hashCode() {
		// Hashing goes through the getters, so it can create the default sources.
		return this.getFillType() ^
			this.getPosition() ^
			this.getBackgroundPaint()
				.hashCode() ^
			this.getSecond()
				.hashCode();
	}
	
	/**
	 * Retrieves the color from the second source.
	 * @param h The object representing the series being formatted.
	 * @return The fill color of the element.
	 */
	@Override
	ResultValue computeColor(SeriesFormatter h)
		throws Exception {
		// Only the second source gives the plain color.
		return this.resolveSecond(h);
	}
	
	/**
	 * Gets type of element this formatting applies to.
	 * @return Fill type.
	 */
	@Override
	int getFillType() {
		return 4;
	}
	
	/**
	 * Gets the position passed to the combined result.
	 */
	int getPosition() {
		return this.position;
	}
	
	void setPosition(int value) {
		this.position = value;
	}
	
	/**
	 * Gets the first color source, creating a default one if unset.
	 */
	Palette getBackgroundPaint() {
		if (this.first == null)
			this.first = new DefaultResultSource();
		return this.first;
	}
	
	void setBackgroundPaint(Palette value) {
		this.first = value;
	}
	
	/**
	 * Gets the second color source, creating a default one if unset.
	 */
	Palette getSecond() {
		if (this.second == null)
			this.second = new DefaultResultSource();
		return this.second;
	}
	
	void setFillPaint(Palette value) {
		this.second = value;
	}
}
