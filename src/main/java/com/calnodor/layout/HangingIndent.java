/*
 * The indent keeps the fragment's decimal places while flipping the sign, so 1.5 gives -1.5; the
 * level is 1 and isHanging reports true.
 */
package com.calnodor.layout;

/**
 * Hanging indentation strategy that negates the fragment's number.
 */
class HangingIndent extends IndentBase {

	@Override
	protected Value computeIndent(Fragment p_paragraph) {
		Value vi_result = Fragment.ofWithDecimals(p_paragraph,
				-p_paragraph.getNumber(),
				p_paragraph.getDecimalPlaces());
		return vi_result;
	}

	@Override
	int indentLevel() {
		return 1;
	}

	@Override
	boolean isHanging() {
		return true;
	}
}
