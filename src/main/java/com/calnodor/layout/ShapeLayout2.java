package com.calnodor.layout;

import app.stream.Lookup;

/**
 * Returns the absolute value of its single argument.
 * 
 */
class ShapeLayout2 extends AbstractLayout {

	/*
	 * @see com.calnodor.layout.AbstractLayout#getMinChildren()
	 */
	@Override
	protected int getMinArgs() {
		return 1;
	}

	/*
	 * @see com.calnodor.layout.AbstractLayout#getMaxArgs()
	 */
	@Override
	protected int getMaxArgs() {
		return 1;
	}

	/*
	 * @see com.calnodor.layout.AbstractLayout#acceptsArgType(int)
	 */
	@Override
	protected boolean acceptsArgType(int type) {
		// Only argument type 3 is accepted.
		return type==3;
	}

	/*
	 * @see com.calnodor.layout.AbstractLayout#buildValue(com.calnodor.layout.LayoutChildren)
	 */
	@Override
	protected Value evaluate(LayoutChildren processFrame) {
		// With no fragment the result keeps 0 decimal places; -2.5 with 1 place gives 2.5 with 1
		// place.
		Fragment fragment = Lookup.find(processFrame.get(0), Fragment.class);
		int nDigits = fragment!=null ? fragment.getDecimalPlaces() : 0;
		return Fragment.ofWithDecimals(processFrame.get(0), Math.abs(processFrame.get(0).getNumber()), nDigits);
	}
}
