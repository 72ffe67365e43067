package com.calnodor.layout;

/**
 * Writes drawing objects for the RTF writer. A picture (an image shape whose bytes RTF can hold)
 * becomes a {\pict} at its shape's size; a shape with text (a text box) becomes
 * {\shp{\*\shpinst ... {\shptxt text}}}, the text being written by the visit between startShape and
 * endShape. Groups write nothing of their own: their shapes are written one by one. Other drawings
 * have no RTF form here and are left out.
 */
class RtfShapeWriter {
    private final RtfContext context;
    // Per open shape: whether a \shp group is open for it.
    private final java.util.ArrayDeque<Boolean> open = new java.util.ArrayDeque<Boolean>();

    RtfShapeWriter(RtfContext context) {
        this.context = context;
    }

    void startShape(AutoShape shape) throws Exception {
        RtfBuilder out = this.context.getBuilder();
        if (shape.hasChildren()) {
            out.startDestination("\\shp");
            out.startDestination("\\*\\shpinst");
            out.writeKeyword("\\shpleft", 0);
            out.writeKeyword("\\shptop", 0);
            out.writeKeyword("\\shpright", (int) Math.round(shape.getWidth() * 20));
            out.writeKeyword("\\shpbottom", (int) Math.round(shape.getHeight() * 20));
            out.writeKeyword("\\shpwr", 3);
            out.startDestination("\\sp");
            out.writeDestination("\\sn", "shapeType");
            out.writeDestination("\\sv", Integer.toString(shape.getShapeType()));
            out.endDestination();
            out.startDestination("\\shptxt");
            this.open.push(Boolean.TRUE);
            return;
        }
        this.open.push(Boolean.FALSE);
        if (shape.isImageObject() && shape.getGeometry() != null && shape.getGeometry().hasImage()) {
            this.context.getInlineWriter().setPictureSize(shape.getWidth(), shape.getHeight());
            this.context.getWriter().writePicture(shape.getGeometry());
        }
    }

    void endShape(AutoShape shape) {
        Boolean wasOpen = this.open.poll();
        if (Boolean.TRUE.equals(wasOpen)) {
            RtfBuilder out = this.context.getBuilder();
            out.endDestination();
            out.endDestination();
            out.endDestination();
        }
    }

    void startGroup(ContentNode group) {
    }

    void endGroup(ContentNode group) {
    }

    /** Shapes left open by an unbalanced visit are closed at the document's end. */
    void writePending(RtfContext context) {
        while (!this.open.isEmpty()) {
            endShape(null);
        }
    }

    /** The document background: its fill color as \*\background's shape fill. */
    void writeBackground(AutoShape background) {
        RtfBuilder out = this.context.getBuilder();
        out.startDestination("\\shp");
        out.startDestination("\\*\\shpinst");
        out.startDestination("\\sp");
        out.writeDestination("\\sn", "fillColor");
        java.awt.Color color = background.getFillColor();
        int bgr = color == null ? 0xFFFFFF : (color.getBlue() << 16) | (color.getGreen() << 8) | color.getRed();
        out.writeDestination("\\sv", Integer.toString(bgr));
        out.endDestination();
        out.endDestination();
        out.endDestination();
    }
}
