/*
 * Matches a type-33 run whose effect has type 14, in addition to what BaseEffect.matches accepts,
 * and reports type 13.
 */
package com.calnodor.layout;

class BurnEffect extends BaseEffect {
    @Override
	boolean matches(ContainerNode t) {
		if (super.matches(t)) {
			return true;
		}
		if (t.getNodeType() != 33) {
			return false;
		} else {
			return ((TextRun)t).getEffect().getType() == 14;
		}
	}

	@Override
	int getType() {
		return 13;
	}
}
