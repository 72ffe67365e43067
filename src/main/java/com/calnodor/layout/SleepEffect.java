/*
 * Matches a type-33 run whose effect has type 7, in addition to what BaseEffect.matches accepts,
 * and reports type 23. The setAsleep flag is true only when the value is true.
 */
package com.calnodor.layout;

class SleepEffect extends BaseEffect {
	@Override
	boolean matches(ContainerNode t) {
		if (super.matches(t)) {
			return true;
		}
		if (t.getNodeType() != 33) {
			return false;
		} else {
			switch (((TextRun)t).getEffect().getType()) {
                case 7:
                    return true;
                default:
                    return false;
            }
		}
	}
	@Override
	int getType() {
		return 23;
	}

	void setAsleep(boolean value) {
		setProperty(15540,value,value);
	}
}
