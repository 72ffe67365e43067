package com.calnodor.layout;

import app.stream.Rect;
import app.stream.SizeCodec;

/**
 * Wraps a node of type 33 (a run group drawn as one object, TextRun) during layout. The
 * run group has no bounds of its own, so its extent is that of its drawing (MathDrawing); it is
 * no image, shape or line, and is always shown.
 */
class ImageBox2 extends NodeBox {
	private final TextRun node;
	private ImageNode image;
	private MathDrawing drawing;

	ImageBox2(TextRun node) {
		this.node = node;
	}

	@Override
	void bind(ImageNode image) {
		owner = image;
		this.image = image;
	}

	/** The drawing of the run group (MathDrawing), made once in the font of the image's run. */
	MathDrawing getDrawing() {
		if (drawing == null) {
			try {
				drawing = new MathDrawing(node, image.getLayoutContext().getFontInfo());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return drawing;
	}

	@Override
	double getUpper() {
		return SizeCodec.height(getDrawing().getSize());
	}

	@Override
	double getLower() {
		return SizeCodec.width(getDrawing().getSize());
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

	@Override
	boolean isAutoSized() {
		return false;
	}

	@Override
	boolean isFixedSize() {
		return false;
	}
}
