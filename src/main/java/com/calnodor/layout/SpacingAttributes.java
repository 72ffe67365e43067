package com.calnodor.layout;

/**
 * The properties of an equation array (type 9, m:eqArr): the row spacing rule (0 single, 1 one and
 * a half, 2 double, 3 exact, 4 multiple) and its value, stored under the same numbers as a matrix's.
 */
class SpacingAttributes extends BaseEffect {

    @Override
    int getType() {
        return 9;
    }

    int getMode() {
        // 15270 holds the spacing rule (0-4 above) and 15260 its value.
        return (int) getProperty(15270);
    }

    int getValue() {
        return (int) getProperty(15260);
    }
}
