package com.calnodor.layout;

import java.util.Locale;

/**
 * Writes a drawing object as VML for the DOCX (w:pict) and WordML writers: a group as v:group, a
 * shape as v:shape of its shape type, with its size (and, for a floating shape, its position mode)
 * in the style attribute, its picture as v:imagedata where the writer stores image parts, and an
 * open v:textbox / w:txbxContent for a text box (the writer closes them after the text).
 * writeStart leaves the v:group / v:shape element open; the writer closes it after writeEnd.
 */
final class VmlShapeWriter {
    private VmlShapeWriter() {
    }

    static void writeStart(Node2 shape, XmlWriter out, Object context) throws Exception {
        boolean group = shape instanceof ContentNode;
        out.startElement(group ? "v:group" : "v:shape");
        out.writeAttribute("id", VmlHelper.getShapeIdString(shape));
        if (!group && shape.getShapeType() != 0) {
            out.writeAttribute("type", "#_x0000_t" + shape.getShapeType());
        }
        out.writeAttribute("style", style(shape));
        if (!group && shape.getDescription() != null && !shape.getDescription().isEmpty()) {
            out.writeAttribute("alt", shape.getDescription());
        }
        if (group) {
            out.writeAttribute("coordsize", Math.round(shape.getWidth() * 20) + "," + Math.round(shape.getHeight() * 20));
            return;
        }
        byte[] image = shape.getImageData();
        if (image != null && context instanceof WriterContext) {
            String id = null;
            try {
                id = ((WriterContext) context).addImagePart(image);
            } catch (UnsupportedOperationException e) {
                // The format keeps no image parts: the picture is left out.
            }
            if (id != null) {
                out.startElement("v:imagedata");
                out.writeAttribute("r:id", id);
                out.endElement("v:imagedata");
            }
        }
        if (shape instanceof AutoShape && ((AutoShape) shape).hasTextBox()) {
            out.startElement("v:textbox");
            out.startElement("w:txbxContent");
        }
    }

    /** Nothing follows the shape's own children: the caller closes the element writeStart opened. */
    static void writeEnd(Node2 shape, XmlWriter out) {
    }

    private static String style(Node2 shape) {
        StringBuilder style = new StringBuilder();
        if (shape.isAnchored()) {
            style.append("position:absolute;");
        }
        style.append(String.format(Locale.ROOT, "width:%.2fpt;height:%.2fpt", shape.getWidth(), shape.getHeight()));
        if (shape.getRotation() != 0) {
            style.append(String.format(Locale.ROOT, ";rotation:%.0f", shape.getRotation()));
        }
        return style.toString();
    }
}
