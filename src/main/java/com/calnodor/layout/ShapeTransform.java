package com.calnodor.layout;

/**
 * The placement of a DrawingML group (a:xfrm): its offset and size, and the offset and size of
 * the coordinate space of its children, in EMUs; rotation in 60000ths of a degree.
 */
class ShapeTransform {
    long offsetX;
    long offsetY;
    long width;
    long height;
    long childOffsetX;
    long childOffsetY;
    long childWidth;
    long childHeight;
    /**
     * Example: 5400000 is a quarter turn (90 x 60000). Every field starts at 0 and false.
     */
    int rotation;
    boolean flipH;
    boolean flipV;
}
