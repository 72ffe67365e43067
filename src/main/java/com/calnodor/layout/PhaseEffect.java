/*
 * Matches a type-33 run whose effect has type 24 or 25, in addition to what BaseEffect.matches
 * accepts, and reports type 28. The setPhased flag is true only when the value is true.
 */
package com.calnodor.layout;

class PhaseEffect extends BaseEffect {
	@Override
	boolean matches(ContainerNode t) {
		if (super.matches(t)) {
			return true;
		}
		if (t.getNodeType() != 33) {
			return false;
		} else {
			switch (((TextRun)t).getEffect().getType()) {
                case 24:
                case 25:
                    return true;
                default:
                    return false;
            }
		}
	}
	@Override
	int getType() {
		return 28;
	}
	void setPhased(boolean value) {
		setProperty(15550,value,value);
	}
}
