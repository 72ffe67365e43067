package com.calnodor.layout;

/**
 * Writes drawing objects for the RTF writer. An inline picture (an image shape whose bytes RTF can hold)
 * becomes a {\pict} at its shape's size; a floating shape or a shape with text (a text box) becomes
 * {\shp{\*\shpinst ... {\sp{\sn pib}{\sv {\pict}}} {\shptxt text}}}, with a floating shape's place, wrapping and
 * properties, the text being written by the visit between startShape and endShape. Groups write nothing of their
 * own: their shapes are written one by one. Other inline drawings have no RTF form here and are left out.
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
        boolean picture = shape.isImageObject() && shape.getGeometry() != null && shape.getGeometry().hasImage();
        if (shape.hasChildren() || shape.isAnchored()) {
            out.startDestination("\\shp");
            out.startDestination("\\*\\shpinst");
            // A floating shape's place (its offsets from what they are measured from), else 0.
            int left = shape.isAnchored() ? (int) Math.round(shape.getOffsetX() * 20) : 0;
            int top = shape.isAnchored() ? (int) Math.round(shape.getOffsetY() * 20) : 0;
            out.writeKeyword("\\shpleft", left);
            out.writeKeyword("\\shptop", top);
            // Right and bottom are the left and top edges plus the size in twips. For example,
            // left 720 and width 72 give 2160.
            out.writeKeyword("\\shpright", left + (int) Math.round(shape.getWidth() * 20));
            out.writeKeyword("\\shpbottom", top + (int) Math.round(shape.getHeight() * 20));
            // A shape that isn't anchored is given wrap type 3.
            out.writeKeyword("\\shpwr", shape.isAnchored() ? shape.getWrapType() : 3);
            out.startDestination("\\sp");
            out.writeDestination("\\sn", "shapeType");
            out.writeDestination("\\sv", Integer.toString(shape.getShapeType()));
            out.endDestination();
            if (shape.isAnchored()) {
                writeFloating(out, shape);
            }
            if (picture) {
                // The picture of a floating picture shape (pib).
                out.startDestination("\\sp");
                out.writeDestination("\\sn", "pib");
                out.startDestination("\\sv");
                // The size is set before writePicture so the picture is written at the shape's
                // size.
                this.context.getInlineWriter().setPictureSize(shape.getWidth(), shape.getHeight());
                this.context.getWriter().writePicture(shape.getGeometry());
                out.endDestination();
                out.endDestination();
            }
            // A text box leaves \shp, \shpinst and \shptxt open while its text is visited. TRUE
            // tells endShape to close all three.
            if (shape.hasChildren()) {
                out.startDestination("\\shptxt");
                this.open.push(Boolean.TRUE);
                return;
            }
            // Without text, \shpinst and \shp close here, and FALSE keeps the pushes and polls
            // paired.
            out.endDestination();
            out.endDestination();
            this.open.push(Boolean.FALSE);
            return;
        }
        // Inline shapes push too, so every startShape has exactly one entry for its endShape to
        // take.
        this.open.push(Boolean.FALSE);
        if (picture) {
            this.context.getInlineWriter().setPictureSize(shape.getWidth(), shape.getHeight());
            this.context.getWriter().writePicture(shape.getGeometry());
        }
    }

    /**
     * A floating shape's wrapping side (4098) and z-order (4154), what its position is measured from (912, 914:
     * posrelh, posrelv) and its alignment (911, 913: posh, posv), its distances from the text (900-903, in EMUs)
     * and its fill and line (385, 443, 448, 508), as VmlShapeWriter writes them and RtfBodyHandler reads them.
     */
    private static void writeFloating(RtfBuilder out, AutoShape shape) {
        out.writeKeyword("\\shpwrk", shape.getSecondaryType());
        out.writeKeyword("\\shpz", shape.readKind());
        writeProperty(out, "posrelh", shape.getWidthMode());
        writeProperty(out, "posrelv", shape.getHeightMode());
        writeProperty(out, "posh", shape.getWidthBase());
        writeProperty(out, "posv", shape.getHeightBase());
        String[] distances = {"dyWrapDistTop", "dxWrapDistLeft", "dyWrapDistBottom", "dxWrapDistRight"};
        for (int i = 0; i < distances.length; i++) {
            if (shape.getAttribute(900 + i) != null) {
                // The decoded inset is multiplied by 12700, the number of EMUs in a point.
                writeProperty(out, distances[i], (int) Math.round(app.stream.Codes.decodeInset((Integer) shape.getAttribute(900 + i)) * 12700));
            }
        }
        if (shape.getAttribute(385) != null) {
            writeProperty(out, "fillColor", bgr(shape.getFillColor()));
        }
        // fFilled is always written for a floating shape, whether or not 385 is set.
        writeProperty(out, "fFilled", shape.isFillVisible() ? 1 : 0);
        if (shape.getAttribute(448) != null) {
            writeProperty(out, "lineColor", bgr(shape.getLineColor()));
        }
        // fLine 0 is written only when 508 is explicitly FALSE. If it is unset, nothing is
        // written.
        if (Boolean.FALSE.equals(shape.getAttribute(508))) {
            writeProperty(out, "fLine", 0);
        }
    }

    private static void writeProperty(RtfBuilder out, String name, int value) {
        out.startDestination("\\sp");
        out.writeDestination("\\sn", name);
        out.writeDestination("\\sv", Integer.toString(value));
        out.endDestination();
    }

    /** A colour as RTF shape properties give it: blue, green, red from the high byte down. */
    private static int bgr(java.awt.Color color) {
        // For example, red (255, 0, 0) gives 0x0000FF, which is 255.
        return (color.getBlue() << 16) | (color.getGreen() << 8) | color.getRed();
    }

    void endShape(AutoShape shape) {
        // poll returns null on an empty stack, so an unpaired endShape closes nothing.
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
            // endShape never reads its argument, so null is enough to pop and close.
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
        // With no fill colour the background is written as white, 0xFFFFFF.
        int bgr = color == null ? 0xFFFFFF : (color.getBlue() << 16) | (color.getGreen() << 8) | color.getRed();
        out.writeDestination("\\sv", Integer.toString(bgr));
        out.endDestination();
        out.endDestination();
        out.endDestination();
    }
}
