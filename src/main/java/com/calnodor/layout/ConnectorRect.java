package com.calnodor.layout;

/** A text rectangle of a shape's geometry, its sides in the shape's local coordinates. */
class ConnectorRect {
    /**
     * Left null until the geometry assigns them.
     */
    ShapeCoordinate left;
    ShapeCoordinate top;
    ShapeCoordinate right;
    ShapeCoordinate bottom;
}
