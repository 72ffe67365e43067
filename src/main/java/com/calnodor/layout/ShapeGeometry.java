package com.calnodor.layout;

/** The geometry of a DrawingML object beyond its preset (adjust values, paths): none for a plain picture frame. */
class ShapeGeometry {
}
