package com.calnodor.layout;

import java.util.Locale;

/**
 * Writes a drawing object as VML for the DOCX (w:pict) and WordML writers: a group as v:group, a
 * shape as v:shape of its shape type, with its size, rotation and, for a floating shape, its
 * offsets, z-order, alignment, what they are measured from and its distances from the text in the
 * style attribute, its fill and outline colours and outline width, its picture as v:imagedata where
 * the writer stores image parts (DOCX: r:id of an image part; WordML: src of a w:binData written
 * before the shape), an open v:textbox / w:txbxContent for a text box (the writer
 * closes them after the text) and, in writeEnd, a
 * floating shape's w10:wrap. writeStart leaves the v:group / v:shape element open; the writer
 * closes it after writeEnd.
 */
final class VmlShapeWriter {
    private VmlShapeWriter() {
    }

    static void writeStart(Node2 shape, XmlWriter out, Object context) throws Exception {
        boolean group = shape instanceof ContentNode;
        // A group carries no picture of its own.
        byte[] image = group ? null : shape.getImageData();
        String id = null;
        // Stored before the element is opened below, so the w:binData comes before the shape.
        if (image != null && context instanceof ExportState) {
            // WordML keeps the picture's data in a w:binData before its shape; v:imagedata src names it.
            internal.BinaryWriter data = new internal.BinaryWriter();
            data.write(image, 0, image.length);
            id = ((ExportState) context).storeBinary("image",
                    app.stream.ImageTypes.getExtension(app.stream.ImageTypeDetector.detect(image)), data);
        }
        out.startElement(group ? "v:group" : "v:shape");
        out.writeAttribute("id", VmlHelper.getShapeIdString(shape));
        // Shape type 0 writes no type attribute.
        if (!group && shape.getShapeType() != 0) {
            out.writeAttribute("type", "#_x0000_t" + shape.getShapeType());
        }
        out.writeAttribute("style", style(shape));
        if (!group && shape.getDescription() != null && !shape.getDescription().isEmpty()) {
            out.writeAttribute("alt", shape.getDescription());
        }
        if (shape instanceof AutoShape) {
            // Its fill and outline, where the shape sets them (385 fill colour, 443 filled, 448 line colour, 459 line width, 508 line shown).
            AutoShape autoShape = (AutoShape) shape;
            // Each attribute is written only when the shape sets it. Filled is the exception: it
            // is written whenever the fill is hidden.
            if (shape.getAttribute(385) != null) {
                out.writeAttribute("fillcolor", color(autoShape.getFillColor()));
            }
            if (!autoShape.isFillVisible()) {
                out.writeAttribute("filled", "f");
            }
            if (shape.getAttribute(448) != null) {
                out.writeAttribute("strokecolor", color(autoShape.getLineColor()));
            }
            if (shape.getAttribute(459) != null) {
                // Locale.ROOT keeps a dot as the decimal point in any default locale. Example: a
                // width of 0.75 gives "0.75pt".
                out.writeAttribute("strokeweight", String.format(Locale.ROOT, "%.2fpt", autoShape.getLineWidth()));
            }
            // Only an explicit false writes stroked. Null or true writes nothing.
            if (Boolean.FALSE.equals(shape.getAttribute(508))) {
                out.writeAttribute("stroked", "f");
            }
        }
        if (group) {
            // Its shapes' places and sizes are in its coordinate space (its raw size where it has one).
            out.writeAttribute("coordsize", shape.getRawWidth() > 0 ? shape.getRawWidth() + "," + shape.getRawHeight()
                    : Math.round(shape.getWidth() * 20) + "," + Math.round(shape.getHeight() * 20));
            // A group writes no imagedata or text box, and the element is left open for the
            // caller.
            return;
        }
        if (image != null && context instanceof WriterContext) {
            try {
                // This stays null when the writer keeps no image parts, and then no v:imagedata is
                // written.
                id = ((WriterContext) context).addImagePart(image);
            } catch (UnsupportedOperationException e) {
                // The format keeps no image parts: the picture is left out.
            }
        }
        if (id != null) {
            out.startElement("v:imagedata");
            // WordML (ExportState) names the w:binData by src; other writers give the image part's
            // r:id.
            out.writeAttribute(context instanceof ExportState ? "src" : "r:id", id);
            out.endElement("v:imagedata");
        }
        // Both elements are left open here; the writer closes them after the text.
        if (shape instanceof AutoShape && ((AutoShape) shape).hasTextBox()) {
            out.startElement("v:textbox");
            out.startElement("w:txbxContent");
        }
    }

    /** The wrap sides (getSecondaryType 0-3) as w10:wrap names them (GlossaryHandler reads them back). */
    static final String[] SIDES = {"both", "left", "right", "largest"};

    /**
     * After the shape's own children, a floating shape's wrapping (w10:wrap type and side); the
     * caller closes the element writeStart opened.
     */
    static void writeEnd(Node2 shape, XmlWriter out) {
        // A wrap type that maps to an empty name writes no w10:wrap at all.
        if (shape.isAnchored() && !ValueMapper.vmlWrapToXml(shape.getWrapType()).isEmpty()) {
            out.startElement("w10:wrap");
            out.writeAttribute("type", ValueMapper.vmlWrapToXml(shape.getWrapType()));
            // Index 0 ("both") writes no side attribute, and neither does any value outside 1 to
            // 3.
            if (shape.getSecondaryType() > 0 && shape.getSecondaryType() < SIDES.length) {
                out.writeAttribute("side", SIDES[shape.getSecondaryType()]);
            }
            out.endElement("w10:wrap");
        }
    }

    /**
     * What a floating shape's position is measured from (912, 914) and its alignment (911, 913), by
     * their VML names (GlossaryHandler reads them back); wp:align names the alignments alike
     * (ParseContext.readPicture).
     */
    static final String[] H_RELATIVE = {"margin", "page", "text", "char"};
    static final String[] V_RELATIVE = {"margin", "page", "text", "line"};
    static final String[] H_ALIGN = {"", "left", "center", "right", "inside", "outside"};
    static final String[] V_ALIGN = {"", "top", "center", "bottom", "inside", "outside"};

    /** A floating shape's distances from the text (900 top, 901 left, 902 bottom, 903 right) by their VML names. */
    static final String[] DISTANCES = {"mso-wrap-distance-top", "mso-wrap-distance-left", "mso-wrap-distance-bottom", "mso-wrap-distance-right"};

    private static String color(java.awt.Color color) {
        // Alpha is dropped. Example: red 255, green 128, blue 0 gives "#FF8000".
        return String.format(Locale.ROOT, "#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    private static String style(Node2 shape) {
        StringBuilder style = new StringBuilder();
        // A group's child has unitless offsets in the group's space, while a floating shape's are
        // in points; an inline shape gets no position.
        if (shape.getParentNode() instanceof ContentNode) {
            // A shape of a group stands at its place in the group's coordinate space.
            style.append(String.format(Locale.ROOT, "position:absolute;left:%.2f;top:%.2f;", shape.getOffsetX(), shape.getOffsetY()));
        } else if (shape.isAnchored()) {
            // A floating shape's offset from what it is measured from.
            style.append(String.format(Locale.ROOT, "position:absolute;margin-left:%.2fpt;margin-top:%.2fpt;",
                    shape.getOffsetX(), shape.getOffsetY()));
        }
        String unit = shape.getParentNode() instanceof ContentNode ? "" : "pt";
        style.append(String.format(Locale.ROOT, "width:%.2f%s;height:%.2f%s", shape.getWidth(), unit, shape.getHeight(), unit));
        if (shape.getRotation() != 0) {
            // %.0f rounds the rotation to whole degrees.
            style.append(String.format(Locale.ROOT, ";rotation:%.0f", shape.getRotation()));
        }
        if (shape.isAnchored()) {
            style.append(";z-index:").append(shape.readKind());
            appendName(style, "mso-position-horizontal", H_ALIGN, shape.getWidthBase());
            appendName(style, "mso-position-horizontal-relative", H_RELATIVE, shape.getWidthMode());
            appendName(style, "mso-position-vertical", V_ALIGN, shape.getHeightBase());
            appendName(style, "mso-position-vertical-relative", V_RELATIVE, shape.getHeightMode());
            // Attribute 900 + i pairs with DISTANCES[i], so the array must keep the order top,
            // left, bottom, right.
            for (int i = 0; i < DISTANCES.length; i++) {
                if (shape.getAttribute(900 + i) != null) {
                    style.append(String.format(Locale.ROOT, ";%s:%.2fpt", DISTANCES[i], app.stream.Codes.decodeInset((Integer) shape.getAttribute(900 + i))));
                }
            }
        }
        return style.toString();
    }

    /** The property with the name at the index; left out for an index with no name. */
    private static void appendName(StringBuilder style, String property, String[] names, int index) {
        // Index 0 in the alignment arrays is empty, so it writes nothing, as does an index out of
        // range.
        if (index >= 0 && index < names.length && !names[index].isEmpty()) {
            style.append(';').append(property).append(':').append(names[index]);
        }
    }
}
