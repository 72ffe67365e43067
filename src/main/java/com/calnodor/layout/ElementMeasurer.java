package com.calnodor.layout;

/** Measures drawing elements: one packed rectangle (Rect.toPacked) per element. */
interface ElementMeasurer {
    long[] measureAll(MeasurableElement[] elements);
}
