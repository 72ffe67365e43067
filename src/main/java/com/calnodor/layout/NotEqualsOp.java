/*
 * Compares both operands as numbers, yields a BooleanNode and reports op code 7.
 */
package com.calnodor.layout;

class NotEqualsOp extends AbstractPairLayout {
	@Override
	protected Value evaluate(Fragment lp, Fragment rp) {
		return new BooleanNode(lp.getNumber() != rp.getNumber());
	}

	@Override
	int getOpCode() {
		return 7;
	}
}
