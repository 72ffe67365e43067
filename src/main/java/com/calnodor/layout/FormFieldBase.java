package com.calnodor.layout;

import app.stream.Codes;
import stream.IntPointCodec;
import app.stream.PointCodec;
import java.util.ArrayList;

abstract class FormFieldBase extends FormFieldNode {

	FormFieldBase(Part node) {
		super(node);
	}

	@Override
	void accept(Renderer renderer) throws Exception {
		renderer.renderFormField(this);
	}

	abstract int getFieldKind() throws Exception;
	abstract boolean isEnabled();
	abstract String getStringValue() throws Exception;
	abstract String getHelpText();
	abstract int getFlagsValue();
	abstract int getLayoutFlags() throws Exception;
	abstract ArrayList getOptions() throws Exception;
	abstract String getCaption();
	abstract long computeLongValue() throws Exception;

	/** Same as isEnabled: whether the field can be filled in (it is not read-only). */
	boolean isInteractive() {
		return isEnabled();
	}

	/** How far the field reaches below the text baseline: the descent of its box (layout units). */
	int getBottomInset() throws Exception {
		return node.getDescent();
	}

	boolean isRadioChecked() throws Exception { return ((CheckableNode)node).isChecked(); }

	/**
	 * Computed once and cached until setCachedLong replaces it; y adds the right margin and parent
	 * offset before converting to points.
	 */
	@Override
	long getLongValue() throws Exception {
		if (!valueCached) {
			long point = node.getPoint();
			cachedValue = PointCodec.pack(
					Codes.toPoints(IntPointCodec.xOf(point)),
					Codes.toPoints(IntPointCodec.yOf(point) + node.getRightMargin() + ((Box) node.getParent()).getOffset()));
			valueCached = true;
		}
		return cachedValue;
	}

	/**
	 * Baseline comes from the parent's metrics, converted to points.
	 */
	float getAlignedFloat() throws Exception {
		return Codes.toPoints(((BoxNode)node.getParent()).getMetrics().baseline);
	}

}
