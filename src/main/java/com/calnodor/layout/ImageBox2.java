package com.calnodor.layout;

import app.stream.Group;
import app.stream.Rect;

/**
 * Wraps a node of type 33 (a run group drawn as one object, TextRun) during layout. The
 * run group is an equation: its extent is that of its formula tree (TextRunParser.buildNode,
 * laid out once), the image's link draws the tree's decorations; it is no image, shape or line,
 * and is always shown.
 */
class ImageBox2 extends NodeBox {
	private final TextRun node;
	private LayoutBox3 formula;
	private ImageContext drawing;

	ImageBox2(TextRun node) {
		this.node = node;
	}

	@Override
	void bind(ImageNode image) {
		// Only the owner is kept. The formula is built when it is first asked for.
		owner = image;
	}

	/** The formula tree of the run group, built and laid out once. */
	LayoutBox3 getFormula() {
		// Built and laid out once. Later calls return the same tree.
		if (formula == null) {
			try {
				formula = new TextRunParser().buildNode(node);
				formula.ensureLayout();
			} catch (Exception e) {
				// Rethrown unchecked, since getUpper, getLower and getSize declare no checked
				// exceptions.
				throw new IllegalStateException(e);
			}
		}
		return formula;
	}

	/** The image's link: its drawing group holds the formula tree's decorations. */
	ImageContext getDrawing() {
		// One link per box. It is created on first use.
		if (drawing == null) {
			drawing = new ImageContext(node) {
				@Override
				ImageContext getResources() {
					// The link is its own resources and its own document.
					return this;
				}

				@Override
				ImageContext getDocument() {
					return this;
				}

				@Override
				Group getGroup() {
					// A new group on each call, holding the decorations of the single formula
					// tree.
					Group group = new Group();
					group.add(getFormula().getDecorations());
					return group;
				}
			};
		}
		return drawing;
	}

	/** The height of the formula. */
	@Override
	double getUpper() {
		// The bounds come from the laid-out formula, so the first call here builds it.
		return getFormula().bounds.getHeight();
	}

	/** The width of the formula. */
	@Override
	double getLower() {
		return getFormula().bounds.getWidth();
	}

	/**
	 * The part of the formula above the baseline (LayoutBox3.getAscent): its width and its height
	 * over the baseline; ImageNode.computeOffset puts the rest of its height below the baseline.
	 */
	Rect getSize() {
		// The height is the ascent, not the full height. ImageNode places the remainder below the
		// baseline.
		return new Rect(0f, 0f, (float) getLower(), getFormula().getAscent());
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
		// An equation has no shape name.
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
