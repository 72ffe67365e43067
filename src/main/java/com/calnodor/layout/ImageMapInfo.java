/*
 * Reads and writes a shape's outline through its attribute map, using a default whenever an
 * attribute is missing or of another type; setters store values as given.
 */
package com.calnodor.layout;

import java.awt.Color;

/**
 * The outline (stroke) of a shape, kept in the shape's attributes: 508 stroke on, 459 width in
 * points, 448 colour, 509 active.
 */
class ImageMapInfo {
    private final AutoShape shape;

    ImageMapInfo(AutoShape shape) {
        this.shape = shape;
    }

    boolean isVisible() {
        // Only an explicit false hides the outline, so a missing or non-Boolean value counts as
        // visible.
        return !Boolean.FALSE.equals(shape.getAttribute(508));
    }

    void setVisible(boolean value) {
        shape.setAttribute(508, value);
    }

    double getWidth() {
        Object width = shape.getAttribute(459);
        // An absent value, or one that is not a Double (an Integer 1, say), gives 0.75 points.
        return width instanceof Double ? (Double) width : 0.75;
    }

    void setWidth(double value) {
        shape.setAttribute(459, value);
    }

    Color getColor() {
        Object color = shape.getAttribute(448);
        return color instanceof Color ? (Color) color : Color.BLACK;
    }

    void setColor(Color value) {
        shape.setAttribute(448, value);
    }

    void setActive(boolean value) {
        shape.setAttribute(509, value);
    }
}
