package com.calnodor.layout;

import java.util.Locale;

/**
 * Writes a drawing object as VML for the DOCX (w:pict) and WordML writers: a group as v:group, a
 * shape as v:shape of its shape type, with its size (and, for a floating shape, its offset, alignment
 * and what they are measured from) in the style attribute, a floating shape's wrap type as w10:wrap, its picture as v:imagedata where the writer stores image parts, and an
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
        if (shape.isAnchored()) {
            out.startElement("w10:wrap");
            out.writeAttribute("type", ValueMapper.vmlWrapToXml(shape.getWrapType()));
            out.endElement("w10:wrap");
        }
        if (shape instanceof AutoShape && ((AutoShape) shape).hasTextBox()) {
            out.startElement("v:textbox");
            out.startElement("w:txbxContent");
        }
    }

    /** Nothing follows the shape's own children: the caller closes the element writeStart opened. */
    static void writeEnd(Node2 shape, XmlWriter out) {
    }

    /** What a floating shape's position is measured from (912, 914) and its alignment (911, 913), by their VML names. */
    private static final String[] H_RELATIVE = {"margin", "page", "text", "char"};
    private static final String[] V_RELATIVE = {"margin", "page", "text", "line"};
    private static final String[] H_ALIGN = {"", "left", "center", "right", "inside", "outside"};
    private static final String[] V_ALIGN = {"", "top", "center", "bottom", "inside", "outside"};

    private static String style(Node2 shape) {
        StringBuilder style = new StringBuilder();
        if (shape.isAnchored()) {
            style.append(String.format(Locale.ROOT, "position:absolute;margin-left:%.2fpt;margin-top:%.2fpt;", shape.getOffsetX(), shape.getOffsetY()));
        }
        style.append(String.format(Locale.ROOT, "width:%.2fpt;height:%.2fpt", shape.getWidth(), shape.getHeight()));
        if (shape.getRotation() != 0) {
            style.append(String.format(Locale.ROOT, ";rotation:%.0f", shape.getRotation()));
        }
        if (shape.isAnchored()) {
            appendName(style, "mso-position-horizontal", H_ALIGN, shape.getWidthBase());
            appendName(style, "mso-position-horizontal-relative", H_RELATIVE, shape.getWidthMode());
            appendName(style, "mso-position-vertical", V_ALIGN, shape.getHeightBase());
            appendName(style, "mso-position-vertical-relative", V_RELATIVE, shape.getHeightMode());
        }
        return style.toString();
    }

    /** The property with the name at the index; left out for an index with no name. */
    private static void appendName(StringBuilder style, String property, String[] names, int index) {
        if (index >= 0 && index < names.length && !names[index].isEmpty()) {
            style.append(';').append(property).append(':').append(names[index]);
        }
    }
}
