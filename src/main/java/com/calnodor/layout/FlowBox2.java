package com.calnodor.layout;

/**
 * Holds an int passed in at construction and hands it back unchanged from isTopLevelFlow.
 */
abstract class FlowBox2 extends LayoutBox {
	
	private int width;
	
	/**
	 * Creates a new object with the specified type.
	 * 
	 * @param nIsType  return value for {@link #isTopLevelFlow() isTopLevelFlow}
	 */
	FlowBox2(int nIsType) {
		width = nIsType;
	}

	@Override
	int isTopLevelFlow() {
		return width;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getItemCount()
	 */
	@Override
	int getItemCount() {
		return 1;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getTrailingSpace()
	 */
	@Override
	int getTrailingSpace() throws Exception {
		// capped at a fixed maximum
		return Math.min(getBlockContainer().getTrailingSpace(), 13050);
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getRightMargin()
	 */
	@Override
	int getRightMargin() throws Exception {
		// Same capped value as getTrailingSpace, so it never exceeds 13050.
		return getTrailingSpace();
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getDescent()
	 */
	@Override
	int getDescent() throws Exception {
		// Integer math drops the fraction. A trailing space of 1000 gives 820, so the result is
		// the chain value minus 820, clamped to zero.
		int trailing = getTrailingSpace() * 82 / 100;
		return Math.max(0, getBlockContainer().getBaseline()-trailing);
	}
}
