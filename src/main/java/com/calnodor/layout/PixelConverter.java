package com.calnodor.layout;

/** Pixels (96 per inch) to points. */
final class PixelConverter {
    private PixelConverter() {
    }

    static double toPoints(double pixels) {
        // 72 points per inch over 96 pixels per inch: 96 pixels give 72 points, 4 give 3.
        return pixels * 72.0 / 96.0;
    }
}
