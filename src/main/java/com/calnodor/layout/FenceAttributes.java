package com.calnodor.layout;

/**
 * The properties of a border box math object (type 4, m:borderBox): which sides of the box are
 * hidden (15050 bottom, 15060 top, 15070 left, 15080 right); every side shows by default.
 */
class FenceAttributes extends BaseEffect {

    @Override
    int getType() {
        return 4;
    }

    void setBottomEnabled(boolean value) {
        // The stored property is the hide flag, so it is the inverse of the side being shown;
        // enabled true stores false.
        setProperty(15050, !value, !value);
    }

    void setTopEnabled(boolean value) {
        setProperty(15060, !value, !value);
    }

    void setLeftEnabled(boolean value) {
        setProperty(15070, !value, !value);
    }

    void setRightEnabled(boolean value) {
        setProperty(15080, !value, !value);
    }
}
