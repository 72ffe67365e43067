package com.calnodor.layout;

import java.awt.Color;

/** The fill of a shape, kept in the shape's attributes: 443 filled, 385 colour, 384 fill type (0 solid). */
class FillFormat {
    private final AutoShape shape;

    FillFormat(AutoShape shape) {
        this.shape = shape;
    }

    boolean isVisible() {
        // Visible unless attribute 443 is Boolean false, so an unset attribute counts as filled.
        return !Boolean.FALSE.equals(shape.getAttribute(443));
    }

    void setVisible(boolean value) {
        shape.setAttribute(443, value);
    }

    Color getColor() {
        Object color = shape.getAttribute(385);
        // An unset or non-Color value reads as white.
        return color instanceof Color ? (Color) color : Color.WHITE;
    }

    void setColor(Color value) {
        shape.setAttribute(385, value);
    }

    int getFillType() {
        Object type = shape.getAttribute(384);
        // An unset or non-Integer value reads as 0, a solid fill.
        return type instanceof Integer ? (Integer) type : 0;
    }

    boolean isEmpty() {
        return !isVisible();
    }

    /** The fill colour as CSS (#rrggbb). */
    String toCssColor() {
        Color color = getColor();
        // Alpha is dropped: a half-transparent red gives #ff0000.
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** Same as getFillType: 0 solid, 1 pattern, 2 texture, 3 picture. */
    int getKind() {
        return getFillType();
    }

    /** The picture of a texture or picture fill (attribute 390), null when none. */
    byte[] getSource() {
        Object data = shape.getAttribute(390);
        return data instanceof byte[] ? (byte[]) data : null;
    }
}
