package com.calnodor.layout;

/**
 * A series drawn on a radial or surface plane: it has the two axes of an AxisSource.
 */
interface ChartRenderContext extends AxisSource {
}
