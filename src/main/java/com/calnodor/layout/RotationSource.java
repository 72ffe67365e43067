package com.calnodor.layout;

/** Something turned by an angle in 60000ths of a degree (DrawingML rot). */
interface RotationSource {
    /**
     * For example, 5400000 is 90 degrees.
     */
    double getAngle();
}
