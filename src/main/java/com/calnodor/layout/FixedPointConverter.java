/*
 * Converts OfficeArt 16.16 fixed-point values: 98304 / 65536 gives 1.5.
 */
package com.calnodor.layout;

/** OfficeArt 16.16 fixed-point numbers. */
final class FixedPointConverter {
    private FixedPointConverter() {
    }

    static double toFloat(int value) {
        return value / 65536.0;
    }
}
