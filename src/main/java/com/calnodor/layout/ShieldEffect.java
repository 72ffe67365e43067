/*
 * Reports type 10 and matches only a type-33 run whose effect has type 11 or 12, without
 * consulting BaseEffect.matches.
 */
package com.calnodor.layout;

class ShieldEffect extends BaseEffect {

	@Override
	boolean matches(ContainerNode t) {
		if (t.getNodeType() != 33) {
			return false;
		} else {
			int type = ((TextRun)t).getEffect().getType();
			return type == 12 || type== 11;
		}
	}

	@Override
	int getType() {
		return 10;
	}

	int getCount() {
		return (int)getProperty(15460);
	}
	
	void setCount(int value) {
		setProperty(15460,value,value != 0);
	}
}
