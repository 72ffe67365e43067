/*
 * Evaluates a function of exactly two arguments, each accepted only with arg type 3: a number and
 * a digit count. The result is returned together with both inputs and the digit count actually
 * used.
 */
package com.calnodor.layout;

import app.stream.MathUtil;

class DigitsFunction extends AbstractLayout {
	@Override
    protected boolean acceptsArgType(int i) {
		return i == 3;
	}

	@Override
	protected int getMinArgs() {
		return 2;
	}

	@Override
	protected int getMaxArgs() {
		return 2;
	}

	@Override
    protected Value evaluate(LayoutChildren layoutChildren) {
		double number = layoutChildren.get(0).getNumber();
		double digits = layoutChildren.get(1).getNumber();

		double result;
		int i;
		// A negative number gives 0 with 0 digits, and negative digits fall back to
		// evaluateDefault. Otherwise digits is floored, so 2.7 passes 2.
		if (number < 0) {
			result = 0;
			i = 0;
		} else if (digits < 0) {
			result = MathUtil.evaluateDefault(number);
			i = 0;
		} else {
			i = (int) Math.floor(digits);
			result = MathUtil.evaluateWithDigits(number, i);
		}

		return Fragment.ofPair(layoutChildren.get(0), layoutChildren.get(1), result, i);
	}
}
