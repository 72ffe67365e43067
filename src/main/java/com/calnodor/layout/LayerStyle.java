/*
 * Stores a layer's offset, enabled flag, repeat count (also read as the drawing index), visibility
 * and a FloatStyle frame, all seeded from AttributeMap defaults in the static block.
 * isCachedOrDetached answers true, so intern returns the style it receives. New styles share the
 * static defaultFrame object until setFrame replaces it, and getFrame rebuilds a frame from
 * defaultFrame's values only when the frame was cleared to null. Several accessors are alternate
 * names that read through getFrame.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Objects2;

class LayerStyle
		extends StyleBase {
	private int offset;
	private boolean enabled;
	private int repeat;
	private FloatStyle frame;
	private boolean visible;
	private static boolean defaultVisible;
	private static int defaultOffset;
	private static boolean defaultEnabled;
	private static int defaultRepeat;
	static FloatStyle defaultFrame;

	LayerStyle(StyleContext context) {
		super(context);
		this.offset = defaultOffset;
		this.enabled = defaultEnabled;
		this.repeat = defaultRepeat;
		this.frame = defaultFrame;
		this.visible = defaultVisible;
	}

	/**
	 * Always true, which makes intern hand back its argument rather than consult the context's
	 * table.
	 */
	@Override
	boolean isCachedOrDetached() {
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (!this.isSameClass(obj)) {
			return false;
		} else {
			LayerStyle other = (LayerStyle) obj;
			return this.mixHash() == other.mixHash() && this.isEnabled() ==
					other.isEnabled() && this.getRepeat() == other.getRepeat()
					&& this.isVisible() == other.isVisible() && Objects2
					.equal(this.getFrame(), other.getFrame());
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected void hashFields() {
		// Ints and booleans are mixed as boxed objects, in the order equals compares them.
		this.mixObject(this.mixHash());
		this.mixObject(this.isEnabled());
		this.mixObject(this.getRepeat());
		this.mixObject(this.isVisible());
		this.mixNullable(this.getFrame());
	}

	int mixHash() {
		return this.offset;
	}

	void setOffset(int val) {
		this.checkMutable();
		this.offset = val;
	}

	boolean isEnabled() {
		return this.enabled;
	}

	void setEnabled(boolean val) {
		this.checkMutable();
		this.enabled = val;
	}

	/** Same as getRepeat: the shape's place in its drawing order (ElementConverter sets it from the child index). */
	int getIndex() {
		return this.repeat;
	}

	int getRepeat() {
		return this.repeat;
	}

	void setRepeat(int val) {
		this.checkMutable();
		this.repeat = val;
	}

	FloatStyle getFrame() {
		// The constructor assigns the shared defaultFrame, so this copy is made only after
		// setFrame(null); it takes its context from this style.
		if (null == this.frame) {
			this.frame = new FloatStyle(this.context, false);
			this.frame.setDisplayMode(defaultFrame.getDisplayMode());
			this.frame.setWrapMode(defaultFrame.getWrapMode());
			this.frame.setFloatMode(defaultFrame.getFloatMode());
			this.frame.setAlign(defaultFrame.getAlign());
			this.frame.setPadding(defaultFrame.getPadding());
			this.frame.setVerticalAlign(defaultFrame.getVerticalAlign());
			this.frame.setMaxWidth(defaultFrame.getMaxWidth());
		}

		return this.frame;
	}

	/** The way the shape's text runs: its frame's text direction (1 and 4 run vertically). */
	int getType() {
		return getFrame().getDirection();
	}

	// Other names the layout files use for the frame (float) style.
	FloatStyle getFloatStyle() {
		return getFrame();
	}

	FloatStyle getProperties() {
		return getFrame();
	}

	FloatStyle getFloatParams() {
		return getFrame();
	}

	boolean isBlockStyle() {
		return getFrame().isBlock();
	}

	/** Inline display modes that are not also block modes (1 and 2). */
	boolean isInlineOnly() {
		return getFrame().isInline() && !getFrame().isBlock();
	}

	void setFrame(FloatStyle fs) {
		this.checkMutable();
		this.frame = fs;
	}

	boolean isVisible() {
		return this.visible;
	}

	void setVisible(boolean val) {
		this.checkMutable();
		this.visible = val;
	}

	static LayerStyle intern(LayerStyle src) {
		// A null argument yields a new style without a context, which is returned as is.
		if (null == src) {
			src = new LayerStyle(null);
		}

		if (null == src.context) {
			return src;
		} else if (src.isCachedOrDetached()) {
			return src;
		} else {
			LayerStyle result = (LayerStyle) src.context.layerStyles.get(src);
			if (null == result) {
				result = src;
				src.context.layerStyles.put(src, src);
			}

			return result;
		}
	}

	// Zero size gives 0; otherwise baseline + 1, with the sign bit set when descender is true.
	static int computeOffset(int size, int baseline, boolean descender) {
		if (size == 0) {
			return 0;
		} else {
			// Negative baselines count as 0: size 5, baseline -3, descender true gives
			// Integer.MIN_VALUE + 1; baseline 4 without descender gives 5.
			int result = (descender ? Integer.MIN_VALUE : 0) + Math.max(
					0, baseline) + 1;
			return result;
		}
	}

	static {
		defaultEnabled = (Boolean) AttributeMap.defaultValue(944);
		defaultRepeat = (Integer) AttributeMap.defaultValue(136);
		// The default offset is derived from three defaults through computeOffset.
		defaultOffset = computeOffset((Integer) AttributeMap.defaultValue(
				4097), (Integer) AttributeMap.defaultValue(4154),
				(Boolean) AttributeMap.defaultValue(954));
		defaultEnabled = (Boolean) AttributeMap.defaultValue(944);
		defaultRepeat = (Integer) AttributeMap.defaultValue(136);
		defaultVisible = (Boolean) AttributeMap.defaultValue(948);
		// The default frame has no context; getFrame copies these values into a frame when one is
		// rebuilt.
		defaultFrame = new FloatStyle(null, false);
		defaultFrame.setDisplayMode(3);
		defaultFrame.setWrapMode(Codes.fromDouble(0.0));
		defaultFrame.setFloatMode(Codes.fromDouble(0.0));
		defaultFrame.setAlign(2);
		defaultFrame.setPadding(0);
		defaultFrame.setVerticalAlign(0);
		defaultFrame.setMaxWidth(2);
		defaultFrame.setVisible(true);
		defaultFrame.hashCode();
	}

	/** Same as getFloatStyle: the placement of the box (inline display mode 0, or anchored). */
	FloatStyle getPlacement() {
		return getFloatStyle();
	}
}
