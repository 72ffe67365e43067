package com.calnodor.layout;

/**
 * The text frame of a shape as a table inside it sees it (TableLayout): the text wrap mode
 * (AutoShape.getWrapMode; 2 = no wrapping, the table then takes its width from its content) and
 * the left and right text insets in points. "Flow" is read as the wrap mode.
 */
class TextInsets {
    private final AutoShape shape;

    TextInsets(AutoShape shape) {
        this.shape = shape;
    }

    int getFlow() {
        // Wrap mode 2 means no wrapping; a table inside the shape then takes its width from its
        // content.
        return shape.getWrapMode();
    }

    double getLeft() {
        // Both insets are in points.
        return shape.getInsetLeft();
    }

    double getRight() {
        return shape.getInsetRight();
    }
}
