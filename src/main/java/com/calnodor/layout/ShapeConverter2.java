package com.calnodor.layout;

/**
 * Turns a DrawingML shape into a legacy shape for formats that know no DrawingML: the shape is
 * drawn and kept as a picture of itself (no geometry-to-geometry conversion is known).
 */
class ShapeConverter2 {
    AutoShape convert(AutoShape shape, LineLayout layout) throws Exception {
        // rasterizeShape must give back an AutoShape here, or the cast throws ClassCastException.
        return (AutoShape) ShapeUtils.rasterizeShape(shape, layout);
    }
}
