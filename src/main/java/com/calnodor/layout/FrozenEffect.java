/*
 * Matches a type-33 run whose effect has type 16, in addition to what BaseEffect.matches accepts,
 * and reports type 17.
 */
package com.calnodor.layout;

class FrozenEffect extends BaseEffect {
    @Override
	boolean matches(ContainerNode t) {
		if (super.matches(t)) {
			return true;
		}
		if (t.getNodeType() != 33) {
			return false;
		} else {
			return ((TextRun)t).getEffect().getType() == 16;
		}
	}

	@Override
	int getType() {
		return 17;
	}
}
