package com.calnodor.layout;

/** A drawing element that an ElementMeasurer measures (a shape). */
interface MeasurableElement {
}
