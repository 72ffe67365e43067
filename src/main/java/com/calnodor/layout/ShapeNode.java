package com.calnodor.layout;

/**
 * The DrawingML description of a single drawn object (a picture or shape of wps/pic): its preset
 * geometry, its own geometry and its shape properties (spPr).
 */
class ShapeNode extends ShapeSpec {
    private PresetShapes presetGeometry;
    private ShapeGeometry geometry;
    private ShapeProperties properties;

    /**
     * The setters store values as given, null included; nothing is checked or derived.
     */
    void setPresetGeometry(PresetShapes value) {
        this.presetGeometry = value;
    }

    void setGeometry(ShapeGeometry value) {
        this.geometry = value;
    }

    void setProperties(ShapeProperties value) {
        this.properties = value;
    }
}
