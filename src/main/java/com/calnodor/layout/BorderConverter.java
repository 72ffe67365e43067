package com.calnodor.layout;

/** The four border sides of a page border style as edges, in the order left, top, right, bottom of the side indexes given. */
final class BorderConverter {
    private BorderConverter() {
    }

    static Edge[] convert(ShadowStyle style, int left, int top, int right, int bottom) throws Exception {
        Borders borders = style.getBorder();
        // The order left, top, right, bottom matches BorderGeometry's getLeft to getBottom
        // (indexes 0 to 3).
        return new Edge[] {
            ShapeConverter.buildSpacing(borders.get(left)),
            ShapeConverter.buildSpacing(borders.get(top)),
            ShapeConverter.buildSpacing(borders.get(right)),
            ShapeConverter.buildSpacing(borders.get(bottom)),
        };
    }
}
