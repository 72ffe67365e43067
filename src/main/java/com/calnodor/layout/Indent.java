package com.calnodor.layout;

/**
 * Indentation strategy that takes one hundredth of the fragment's number,
 * with two more decimals.
 */
class Indent extends IndentBase {

	@Override
	protected Value computeIndent(Fragment p_paragraph) {
		// Example: number 150 with 0 decimals gives 1.5, kept with 2 decimals.
		Value vi_result = Fragment.ofWithDecimals(p_paragraph,
				p_paragraph.getNumber() * 0.01,
				p_paragraph.getDecimalPlaces() + 2);
		return vi_result;
	}

	@Override
	int indentLevel() {
		return 1;
	}

}
