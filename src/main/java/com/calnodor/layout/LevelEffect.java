/*
 * Matches only a type-33 run whose effect reports type 0, as NullEffect does. It keeps its level
 * in property 15010, whose default is 1.
 */
package com.calnodor.layout;

class LevelEffect extends BaseEffect {
	@Override
	boolean matches(ContainerNode t) {
		if (t.getNodeType() != 33) {
			return false;
		} else {
			switch (((TextRun)t).getEffect().getType()) {
                case 0:
                    return true;
                default:
                    return false;
            }
		}
	}
	
	@Override
	int getType() {
		return 1;
	}
	
	int getLevel() {
		return (int)getProperty(15010);
	}
	
	void setLevel(int value) {
		setProperty(15010,value,value != 1);
	}
}
