package com.calnodor.layout;

/**
 * The values a drawing property bag (ShapeProperties) reads when nothing sets them: visible, fully
 * opaque, no count, not highlighted, z-order and layer 0.
 */
final class ShapeDefaults {
    /**
     * One shared table: every caller of getAttributes gets this same instance.
     */
    private static final AttributeTable DEFAULTS = new AttributeTable();

    static {
        DEFAULTS.set(1, Boolean.TRUE);
        DEFAULTS.set(2, Double.valueOf(1.0));
        DEFAULTS.set(4, Integer.valueOf(0));
        DEFAULTS.set(7, Boolean.FALSE);
        DEFAULTS.set(16, Integer.valueOf(0));
        DEFAULTS.set(18, Integer.valueOf(0));
    }

    private ShapeDefaults() {
    }

    static AttributeSet getAttributes() {
        return DEFAULTS;
    }
}
