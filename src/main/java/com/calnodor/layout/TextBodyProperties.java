package com.calnodor.layout;

/**
 * The body settings of a shape's text (a:bodyPr): wrapping (0 square, the schema's default;
 * 1 none), anchoring (0 top, 1 center, 2 bottom...), text flow (0 horizontal), the insets (EMUs,
 * the schema's 0.1"/0.05" defaults) and the autofit setting (null none, else a ShapeAutoFit).
 */
class TextBodyProperties {
    /**
     * 0 in all three fields gives square wrapping, top anchoring and horizontal flow when nothing
     * is set.
     */
    private int wrapMode;
    private int anchor;
    private int textFlow;
    /**
     * At 914400 EMUs to the inch, 91440 is 0.1" and 45720 is 0.05". The object is final: change
     * its values, never replace it.
     */
    private final Insets insets = new Insets(91440, 45720, 91440, 45720);
    private Object autoFit;

    int getWrapMode() {
        return wrapMode;
    }

    void setWrapMode(int value) {
        wrapMode = value;
    }

    int getAnchor() {
        return anchor;
    }

    void setAnchor(int value) {
        anchor = value;
    }

    int getTextFlow() {
        return textFlow;
    }

    void setTextFlow(int value) {
        textFlow = value;
    }

    Insets getInsets() {
        return insets;
    }

    Object getAutoFit() {
        return autoFit;
    }

    void setAutoFit(Object value) {
        autoFit = value;
    }

    /** The rotation of the text (a:bodyPr rot, property 8), null when not set. */
    private AngleSetting rotation;

    /** The property under the key: 8 the rotation (an AngleSetting), null when unset. */
    Object getProperty(int key) {
        // Any key other than AngleSetting.KEY gives null.
        return key == AngleSetting.KEY ? rotation : null;
    }

    void put(AngleSetting value) {
        rotation = value;
    }

    /** The rotation of the text, 0 when not set. */
    Angle getAngle() {
        // The value is scaled by 60000 and rounded, so 1.5 becomes 90000.
        return new Angle(rotation == null ? 0 : (int) Math.round(rotation.getValue() * 60000));
    }
}
