// Stand-in for the maker's vector-graphics library: a shape with its transform.
package com.amazon.kvg.document.graphics.shape;

import java.awt.geom.AffineTransform;

public interface Shape {
    /** The shape's live transform; changes to it move the shape. */
    AffineTransform getTransform();
}
