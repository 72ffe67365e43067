package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * A gradient stop with its colour resolved: the position is a 16.16 fixed fraction.
 */
class GradientStop
{
    ResultValue color;
    /**
     * 16.16 fixed: 65536 is 1.0 and 32768 one half.
     */
    int position;
}
