package com.calnodor.layout;

class MathOperator extends FunctionBase {

	@Override
	protected Value applyFunction(LayoutChildren args) {
		// Keeps the argument's fragment and replaces its number with the sign: -1.0, 0.0 or 1.0
		// (NaN stays NaN).
		return Fragment.withNumber(args.get(0), Math.signum(args.get(0).getNumber()));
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
	protected boolean isValidType(int type) {
		return type == 3;
	}
}
