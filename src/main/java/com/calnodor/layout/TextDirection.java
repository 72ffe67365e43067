package com.calnodor.layout;

/** The direction a run's text is written in, as the run attribute 268 holds it. */
enum TextDirection {
    /**
     * This is the only constant, so left-to-right has no value here.
     */
    RIGHT_TO_LEFT
}
