package com.calnodor.layout;

/** Defaults a newly built picture takes: a picture frame (type 75) has neither fill nor outline. */
final class GeometryDefaults {
    private GeometryDefaults() {
    }

    static void apply(AutoShape shape) {
        if (shape.getType() == 75) {
            // The fill and the outline are hidden only when attributes 443 and 508 are unset, so
            // explicit settings stay.
            if (shape.getAttribute(443) == null) {
                shape.setFillVisible(false);
            }
            if (shape.getAttribute(508) == null) {
                shape.setLineVisible(false);
            }
        }
    }
}
