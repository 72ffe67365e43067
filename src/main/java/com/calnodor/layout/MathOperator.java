/*
 * Takes exactly one argument of type 3 and wraps it in a Fragment with its Math.signum sign, so
 * -7.5 pairs with -1.
 */
package com.calnodor.layout;

class MathOperator extends AbstractLayout {

	@Override
	protected Value evaluate(LayoutChildren args) {
		return Fragment.of(args.get(0), Math.signum(args.get(0).getNumber()));
	}

	@Override
	protected int getMinArgs() {
		return 1;
	}

	@Override
	protected int getMaxArgs() {
		return 1;
	}

	@Override
	protected boolean acceptsArgType(int type) {
		return type == 3;
	}
}
