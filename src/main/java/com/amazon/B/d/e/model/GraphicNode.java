package com.amazon.B.d.e.model;

import com.amazon.ebook.document.graphics.shape.Shape;

import java.util.List;

/**
 * A container of vector shapes.
 */
public interface GraphicNode extends Container {

    void addShape(Shape aShape);

    /**
     * Whether this list reflects later additions is up to implementations.
     */
    List<Shape> getShapes();
}
