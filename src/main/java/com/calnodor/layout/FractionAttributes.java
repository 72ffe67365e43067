package com.calnodor.layout;

/**
 * The properties of an accent math object (type 2, m:acc): the accent character drawn over the
 * content, by default the combining circumflex.
 */
class FractionAttributes extends BaseEffect {

    @Override
    int getType() {
        return 2;
    }

    char getBarType() {
        // The stored property is narrowed to a char.
        return (char) getProperty(15040);
    }
}
