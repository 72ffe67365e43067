package com.calnodor.layout;

/**
 * An angle of DrawingML (ST_Angle / ST_PositiveFixedAngle), in 60000ths of a degree.
 */
class Angle
{
    private final int value;

    Angle(int value)
    {
        this.value = value;
    }

    int getValue()
    {
        return value;
    }

    double getDegrees()
    {
        // 60000 units per degree: 5400000 is 90 degrees.
        return value / 60000.0;
    }

    double getRadians()
    {
        return Math.toRadians(getDegrees());
    }
}
