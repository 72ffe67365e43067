/*
 * Wraps one of eight allowed type codes and a level in the range -2 to 2. It matches through
 * checkTarget and is non-passive.
 */
package com.calnodor.layout;

class LimitedEffect extends BaseEffect {
	private int type;
	private int level = 0;
	
	LimitedEffect(int type) {
		// Any other type code throws IllegalStateException, so construction fails before the field
		// is set.
		switch (type) {
			case 7:
			case 8:
			case 11:
			case 12:
			case 14:
			case 16:
			case 24:
			case 25:
					break;
			default:
				throw new IllegalStateException("Please report exception");
		}
		this.type = type;
	}

	@Override
	boolean matches(ContainerNode t) {
		return checkTarget(t);
	}
	
	int getLevel() {
		return level;
	}
	
	void setLevel(int value) {
		// Example: 5 becomes 2 and -7 becomes -2.
		if (value < -2) {
			value = -2;
		} else if (value > 2) {
			value = 2;
		}
		// A level of zero leaves the current level unchanged
		if (value == 0) {
			return;
		}
		level = value;
	}

	@Override
	boolean usesSelf() {
		return false;
	}

	@Override
	boolean isPassive() {
		return false;
	}

	@Override
	int getType() {
		return type;
	}
}
