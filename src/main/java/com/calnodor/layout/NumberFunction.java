/*
 * Takes exactly one argument of type 3 and wraps it with its number cast to int, which truncates
 * toward zero, so 2.7 gives 2.
 */
package com.calnodor.layout;

class NumberFunction extends AbstractLayout {
	@Override
	protected Value evaluate(LayoutChildren lp) {
		return Fragment.of(lp.get(0), (int) lp.get(0).getNumber());
	}

	@Override protected int getMinArgs() { return 1; } 

	@Override
	protected int getMaxArgs() {
		return 1;
	}

	/**
	 * Accepts argument type 3 only.
	 */
	@Override
	protected boolean acceptsArgType(int type) {
		return type == 3;
	}
}
