package com.calnodor.layout;

class BooleanNode extends Value {

	private boolean value;

	BooleanNode(boolean value) {
		this.value = value;
	}

	@Override
	double getNumber() {
		// True maps to 1 and false to 0, matching asString().
		return value ? 1d : 0d;
	}

	@Override
	boolean asBoolean() {
		return value;
	}

	@Override
	String asString() {
		return value ? "1" : "0";
	}
	
	@Override
	int getType() {
		return 5;
	}
}
