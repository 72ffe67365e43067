/*
 * Wraps a fixed int as an expression value: it formats through NumberFormatter, fills one number
 * slot, reports type 1, and is true when nonzero.
 */
package com.calnodor.layout;

import stream.NumberFormatter;

class ConstantNumber extends Value {
	private int value;

	ConstantNumber(int value) {
		this.value = value;
	}

	@Override
	String format(String format, boolean synthesized, boolean locked) {
		return NumberFormatter.format(value, format, false, synthesized, locked);
	}

	@Override
	boolean toNumbers(double[] values) {
		values[0] = value;
		return true;
	}

	@Override
	double getNumber() {
		return value;
	}

	@Override
	boolean asBoolean() {
		return !(0 == value);
	}

	@Override
	String asString() {
		return Integer.toString(value);
	}

	@Override
	int getType() {
		return 1;  
	}
}
