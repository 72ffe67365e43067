/*
 * Maps the Ion field names of table style properties to enum keys and back. Each constant carries
 * its field name, toString gives that name back, and getTypeForString finds a constant by scanning
 * all of them in declaration order for an exact match.
 */
package com.amazon.content.table;

/**
 * The style properties the table analysis reads, by their Ion field names.
 */
public final class StyleProperties {
    /**
     * The private constructor means the class is never instantiated; it only holds the nested
     * enum.
     */
    private StyleProperties() {
    }

    public enum StylePropertyKey {
        /**
         * The side-specific keys (top, bottom, left, right) are separate field names from the
         * general one, and lookup never falls back from one to another.
         */
        BACKGROUND_IMAGE("background_image"),
        BORDER_STYLE("border_style"),
        BORDER_STYLE_TOP("border_style_top"),
        BORDER_STYLE_BOTTOM("border_style_bottom"),
        BORDER_STYLE_LEFT("border_style_left"),
        BORDER_STYLE_RIGHT("border_style_right"),
        BORDER_WEIGHT("border_weight"),
        BORDER_WEIGHT_TOP("border_weight_top"),
        BORDER_WEIGHT_BOTTOM("border_weight_bottom"),
        BORDER_WEIGHT_LEFT("border_weight_left"),
        BORDER_WEIGHT_RIGHT("border_weight_right"),
        BORDER_RADIUS_TOP_LEFT("border_radius_top_left"),
        BORDER_RADIUS_TOP_RIGHT("border_radius_top_right"),
        BORDER_RADIUS_BOTTOM_LEFT("border_radius_bottom_left"),
        BORDER_RADIUS_BOTTOM_RIGHT("border_radius_bottom_right"),
        BORDER_SPACING_HORIZONTAL("border_spacing_horizontal"),
        BORDER_SPACING_VERTICAL("border_spacing_vertical"),
        OUTLINE_COLOR("outline_color"),
        OUTLINE_OFFSET("outline_offset"),
        OUTLINE_STYLE("outline_style"),
        OUTLINE_WEIGHT("outline_weight"),
        SHADOWS("shadows"),
        SIZING_BOUNDS("sizing_bounds");

        private final String fieldName;

        StylePropertyKey(String fieldName) {
            this.fieldName = fieldName;
        }

        /** The key of the Ion field name, or null. */
        public static StylePropertyKey getTypeForString(String fieldName) {
            // A linear, case-sensitive scan: "border_weight_top" gives BORDER_WEIGHT_TOP, while
            // "Border_Weight_Top" or null gives null, since equals(null) is false.
            for (StylePropertyKey k : values()) {
                if (k.fieldName.equals(fieldName)) {
                    return k;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // This returns the Ion field name rather than the constant name, so
            // getTypeForString(k.toString()) returns k.
            return fieldName;
        }
    }
}
