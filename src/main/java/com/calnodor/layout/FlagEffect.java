/*
 * This effect has type 20 and is non-passive, so checkTarget rejects a type-33 run that carries
 * it.
 */
package com.calnodor.layout;

class FlagEffect extends BaseEffect {
	private boolean active;
	
	@Override
	int getType() {
		return 20;
	}

	@Override
	boolean isPassive() {
		return false;
	}
	
	boolean isActive() {
		return active;
	}
	void setActive(boolean value) {
		active = value;
	}
}
