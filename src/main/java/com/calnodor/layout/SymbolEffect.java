/*
 * Holds the symbol character and the layout switches that CompositeEffect reads. It matches the
 * same runs as PhaseEffect and reports type 21.
 */
package com.calnodor.layout;

class SymbolEffect extends BaseEffect {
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
		return 21;
	}

	char getSymbol() {
		return (char)getProperty(15045);
	}

	void setSymbol(char value) {
		setProperty(15045,value,value!= 8747);
	}
	
	boolean isEnabled() {
		// The cast unboxes the stored value, so property 15210 must hold a Boolean; the BaseEffect
		// default is false.
		return (Boolean)getProperty(15210);
	}
	
	void setEnabled(boolean value) {
		setProperty(15210,value,value);
	}
	
	int getOffset() {
		// CompositeEffect treats an offset of 0 as centered, while the default of -1 leaves the
		// run's own centered style in charge.
		return (int)getProperty(15510);
	}
	
	void setOffset(int value) {
		setProperty(15510,value,value != -1);
	}
	
	void setMirrored(boolean value) {
		setProperty(15520,value,value);
	}
	
	void setHidden(boolean value) {
		setProperty(15530,value,value);
	}
}
