package com.calnodor.layout;

import stream.NumberFormatter;

class ConstantNumber extends Value {
	private int value;

	ConstantNumber(int value) {
		this.value = value;
	}

	@Override
	String formatAs(String format, boolean synthesized, boolean locked) {
		return NumberFormatter.format(value, format, false, synthesized, locked);
	}

	/**
	 * Writes only the first slot; the caller must supply an array of at least one element.
	 */
	@Override
	boolean fillValue(double[] values) {
		values[0] = value;
		return true;
	}

	@Override
	double getNumber() {
		return value;
	}

	@Override
	boolean isNonZero() {
		// Nonzero test on the stored int; there is no fractional part to consider.
		return !(0 == value);
	}

	@Override
	String toText() {
		return Integer.toString(value);
	}

	@Override
	int getArity() {
		return 1;  
	}
}
