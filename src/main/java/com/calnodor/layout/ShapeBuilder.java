package com.calnodor.layout;

/**
 * Inserts a new shape at a DocumentBuilder's position, as DocumentBuilder.insertShapeFull asks:
 * the shape type, its horizontal and vertical position (mode and offset), its size in points and
 * how text wraps around it.
 */
class ShapeBuilder {
    /**
     * The builder gives the document, the current formatting and the insert position.
     */
    private final DocumentBuilder builder;

    ShapeBuilder(DocumentBuilder builder) {
        this.builder = builder;
    }

    /**
     * widthMode and widthOffset set the horizontal position, heightMode and heightOffset the
     * vertical one.
     */
    AutoShape insert(int shapeType, int widthMode, double widthOffset, int heightMode, double heightOffset,
            double width, double height, int wrapType) throws Exception {
        AutoShape shape = new AutoShape(builder.getDocument(), shapeType);
        // The builder's current formatting is applied before the explicit values below.
        shape.setProperties(builder.getFormatContext());
        shape.setWidthMode(widthMode);
        shape.setOffsetX(widthOffset);
        shape.setHeightMode(heightMode);
        shape.setOffsetY(heightOffset);
        shape.setPrimaryType(wrapType);
        shape.setWidth(width);
        shape.setHeight(height);
        // Inserted only after every property is set.
        builder.insertNode(shape);
        return shape;
    }
}
