package com.calnodor.layout;

import app.stream.Codes;
import stream.IntPointCodec;

class CheckField extends FormFieldNode {

	CheckField(Part node) {
		super(node);
	}

	@Override
	void accept(Renderer renderer) throws Exception {
		if (null != (MarkerBox) node) {
			renderer.renderCheckField(this);
		}
	}

	String getLabel() { return ((MarkerBox) getPdfNode()).markerText(); }
	/**
	 * Only state 2 counts as checked.
	 */
	boolean isChecked() { return ((MarkerBox) node).getBorderTop() == 2; }

	/** Whether an image is drawn for the field (its marker is a symbol, as isChecked). */
	boolean getBottomInset() { return isChecked(); }

	/** The image drawn for the field (the marker node itself, handed to the ImageItem). */
	Object getTopInset() { return ((MarkerBox) node).getMarker(); }

	/**
	 * Caches the packed top margin with a zero second coordinate.
	 */
	@Override
	long getLongValue() throws Exception {
		if (!valueCached) {
			cachedValue = Codes.convertPoint(IntPointCodec.pack(
					getPdfNode().getMarginTop(),
					0));
			valueCached = true;
		}
		return cachedValue;
	}



}
