/*
 * A type-0 effect whose shared instance holds BaseEffect's default properties.
 */
package com.calnodor.layout;

class NullEffect extends BaseEffect {
	@Override
	int getType() {
		return 0;
	}
	@Override
	boolean usesSelf() {
		return false;
	}
	@Override
	boolean isPassive() {
		return false;
	}
}
