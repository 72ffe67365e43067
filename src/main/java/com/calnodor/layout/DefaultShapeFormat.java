package com.calnodor.layout;

import java.awt.Color;

/** The document's defaults for new shapes (w:shapeDefaults): the fill colour, white unless set. */
class DefaultShapeFormat {
    private Color fillColor = Color.WHITE;

    Color getFillColor() {
        return fillColor;
    }

    void setFillColor(Color value) {
        // Null is stored as given; white is only the starting value.
        fillColor = value;
    }
}
