package com.calnodor.layout;

import app.stream.Rect;
import app.stream.Units;

/**
 * Wraps a node of type 33 (a run group drawn as one object, TextRun) during layout. The
 * run group has no bounds of its own, so its extent is what NodeBox.resolve takes from the bound
 * image's shape layout (0 until then); it is no image, shape or line, and is always shown.
 */
class ImageBox2 extends NodeBox {
	private final TextRun node;

	ImageBox2(TextRun node) {
		this.node = node;
	}

	@Override
	void bind(ImageNode image) {
		owner = image;
	}

	@Override
	double getUpper() {
		resolve();
		return Units.high(cachedValue);
	}

	@Override
	double getLower() {
		resolve();
		return Units.low(cachedValue);
	}

	/** The extent in points: width the low half, height the high half of the resolved value. */
	Rect getSize() {
		return new Rect(0f, 0f, (float) getLower(), (float) getUpper());
	}

	@Override
	ContainerNode getNode() {
		return node;
	}

	@Override
	boolean isDefaultMode() {
		return true;
	}

	@Override
	boolean isImage() {
		return false;
	}

	@Override
	boolean isGeometryShape() {
		return false;
	}

	@Override
	boolean isCollapsed() {
		return false;
	}

	@Override
	String getName() {
		return "";
	}

	@Override
	boolean isVisible() {
		return true;
	}

	/**
	 * Kept out of the lines: nothing lays the run group out into a drawing (ImageContext), so it
	 * has no size and no image to draw.
	 */
	@Override
	boolean isActive() {
		return true;
	}

	@Override
	boolean isAutoSized() {
		return false;
	}

	@Override
	boolean isFixedSize() {
		return false;
	}
}
