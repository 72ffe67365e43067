/*
 * Holds a MatrixColumns instance plus integer and flag properties, and matches only a type-33 run
 * whose effect has type 20, the code FlagEffect reports. The matrix-named setters delegate to the
 * health, shield, damage and range setters, so both names write the same property.
 */
package com.calnodor.layout;

class CounterEffect extends BaseEffect {
	private MatrixColumns counter = new MatrixColumns();

	@Override
	boolean matches(ContainerNode t) {
		if (t.getNodeType() != 33) {
			return false;
		} else {
			return ((TextRun)t).getEffect().getType() == 20;
		}
	}

	@Override
	Effect copy() throws Exception {
		// The copy gets counter.duplicate() in place of whatever counter super.copy left on it.
		CounterEffect value = (CounterEffect)(super.copy());
		value.counter = counter.duplicate();
		return value;
	}
	
	@Override
	int getType() {
		return 19;
	}

	void setPower(int value) {
		// As with every setter here, the flag argument is true exactly when the value differs from
		// the default set in BaseEffect.
		setProperty(15230,value,value != 2);
	}
	
	int getRange() {
		return (int)getProperty(15500);
	}
	
	void setRange(int value) {
		setProperty(15500,value,value != 0);
	}
	int getDamage() {
		return (int)getProperty(15490);
	}
	
	void setDamage(int value) {
		setProperty(15490,value,value != 0);
	}
	
	void setMaxHealth(int value) {
		// Only the upper bound is clamped: 40000 is stored as 31680, while negative values pass
		// through unchanged.
		if (value > 31680) {
			value = 31680;
		}
		setProperty(15480,value,value != 0);
	}
	
	void setCharged(boolean value) {
		setProperty(15470,value,value);
	}

	int getHealth() {
		return (int)getProperty(15270);
	}
	void setHealth(int value) {
		setProperty(15270,value,value != 0);
	}
	
	int getShield() {
		return (int)getProperty(15260);
	}

	void setShield(int value) {
		setProperty(15260,value,value != 0);
	}
	
	MatrixColumns getCounter() {
		return counter;
	}

	/** Same as getCounter: the columns of the matrix. */
	MatrixColumns getColumns() {
		return counter;
	}

	/** The row spacing rule (m:rSpRule, 15270). */
	void setRowSpacingRule(int value) {
		setHealth(value);
	}

	/** The row spacing (m:rSp, 15260). */
	void setRowSpacing(int value) {
		setShield(value);
	}

	/** The column gap rule (m:cGpRule, 15490). */
	void setColumnGapRule(int value) {
		setDamage(value);
	}

	/** The column gap (m:cGp, 15500). */
	void setColumnGap(int value) {
		setRange(value);
	}
}
