package com.calnodor.layout;

import java.awt.Color;

/** The horizontal-rule format of a shape: on/off, shown, width percent and colour. */
class EffectStyle {
    /**
     * Made through the private constructor, because the no-argument one reads DEFAULT.color, which
     * is still null while DEFAULT is being built.
     */
    static final EffectStyle DEFAULT = new EffectStyle(new Color(0xA0, 0xA0, 0xA0));

    private boolean enabled;
    private boolean visible;
    private double percent = 100.0;
    private Color color;

    /**
     * A new style is off, hidden, 100 percent wide, left aligned and shaded, in DEFAULT's colour.
     */
    EffectStyle() {
        this(DEFAULT.color);
    }

    private EffectStyle(Color color) {
        this.color = color;
    }

    Color getColor() {
        return color;
    }

    void setColor(Color value) {
        color = value;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean value) {
        visible = value;
    }

    /** A rule that is on is sized by its width percent and aligned in the available width. */
    boolean isActive() {
        // Depends on enabled alone; visibility does not make a rule active.
        return isEnabled();
    }

    /** The rule's width as a percent of the available width. */
    double getWidthPercent() {
        return getPercent();
    }

    double getPercent() {
        return percent;
    }

    void setPercent(double value) {
        percent = value;
    }

    private int alignment;
    private boolean noShade;

    /** The rule's alignment: 0 left, 1 center, 2 right. */
    int getAlignment() {
        return alignment;
    }

    void setAlignment(int value) {
        alignment = value;
    }

    /** The rule is drawn in its colour without 3D shading. */
    boolean isNoShade() {
        return noShade;
    }

    void setNoShade(boolean value) {
        noShade = value;
    }
}
