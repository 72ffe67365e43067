package com.calnodor.layout;

import app.stream.Codes;

/**
 * The rotation of a chart text body (a:bodyPr rot) as a text property (key 8): an angle given as
 * 16.16 fixed degrees (Codes.fromDegrees); negative angles turn the text counter-clockwise.
 */
class AngleSetting {
    static final int KEY = 8;

    private final int code;

    AngleSetting(int code) {
        this.code = code;
    }

    /** The angle in degrees. */
    double getValue() {
        // 16.16 fixed: 90 degrees is stored as 90 × 65536 = 5898240.
        return Codes.toDouble(code);
    }
}
