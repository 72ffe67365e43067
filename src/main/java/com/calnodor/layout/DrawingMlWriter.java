package com.calnodor.layout;

import java.util.Locale;

/**
 * Writes a drawing object as DrawingML for the DOCX writer. A top-level object gets its frame:
 * w:drawing with wp:inline (or wp:anchor for a floating one, placed at the paragraph's origin: the
 * model gives no position to write) holding its size (wp:extent, in EMUs), its wp:docPr and an
 * a:graphic whose a:graphicData names the object's kind; a group or canvas (shape types 3 and 9)
 * is written by GroupShapeWriter. The other objects' own DrawingML (wps:wsp, pic:pic...) is not
 * written: no class of the model describes it yet (nothing implements Shape).
 */
final class DrawingMlWriter {
    private DrawingMlWriter() {
    }

    /**
     * Opens what writeEnd closes. Both calls must see the same isTopLevel, isAnchored and shape
     * type.
     */
    static void writeStart(Node2 shape, DocxExporter exporter) throws Exception {
        XmlWriter out = exporter.currentWriter();
        if (shape.isTopLevel()) {
            out.startElement("w:drawing");
            if (shape.isAnchored()) {
                out.startElement("wp:anchor");
                // simplePos 0 makes wp:positionH and wp:positionV count, and both of their offsets
                // are 0 here.
                out.writeAttribute("simplePos", "0");
                out.writeAttribute("relativeHeight", "0");
                out.writeAttribute("behindDoc", "0");
                out.writeAttribute("locked", "0");
                out.writeAttribute("layoutInCell", "1");
                out.writeAttribute("allowOverlap", "1");
                out.writeElementWithAttributes("wp:simplePos", "x", "0", "y", "0");
                writePosition(out, "wp:positionH", "column");
                writePosition(out, "wp:positionV", "paragraph");
            } else {
                out.startElement("wp:inline");
            }
            out.writeElementWithAttributes("wp:extent", "cx", emu(shape.getWidth()), "cy", emu(shape.getHeight()));
            if (shape.isAnchored()) {
                // wp:wrapNone goes after wp:extent and before wp:docPr, and only inside an anchor.
                out.writeEmptyElement("wp:wrapNone");
            }
            // The docPr id is the exporter's nextId() plus one.
            out.writeElementWithAttributes("wp:docPr", "id", Integer.valueOf(exporter.nextId() + 1), "name", shape.getName());
            out.startElement("a:graphic");
            out.writeAttribute("xmlns:a", XmlNamespaces.getUri(2));
            out.startElement("a:graphicData");
            out.writeAttribute("uri", graphicUri(shape));
        }
        if (isGroup(shape)) {
            GroupShapeWriter.writeGroupShape(shape, exporter);
        }
    }

    /**
     * Closes in reverse order of writeStart: the group first, then the frame.
     */
    static void writeEnd(Node2 shape, DocxExporter exporter) throws Exception {
        if (isGroup(shape)) {
            GroupShapeWriter.finishGroup(exporter);
        }
        if (shape.isTopLevel()) {
            XmlWriter out = exporter.currentWriter();
            out.endElement("a:graphicData");
            out.endElement("a:graphic");
            out.endElement(shape.isAnchored() ? "wp:anchor" : "wp:inline");
            out.endElement("w:drawing");
        }
    }

    private static boolean isGroup(Node2 shape) {
        Shape listener = shape.getListener();
        // Types 3 and 9 are written as groups; a shape without a listener never is.
        return listener != null && (listener.getShapeType() == 3 || listener.getShapeType() == 9);
    }

    /** The namespace of the object's kind: 9 group, 10 canvas, else a shape. */
    private static String graphicUri(Node2 shape) {
        Shape listener = shape.getListener();
        // Without a listener the kind is 8. Kinds 9 and 10 map to namespaces 9 and 12, and
        // anything else to 8.
        int kind = listener != null ? listener.getKind() : 8;
        return XmlNamespaces.getUri(kind == 9 ? 9 : kind == 10 ? 12 : 8);
    }

    private static void writePosition(XmlWriter out, String name, String relativeFrom) {
        out.startElement(name);
        out.writeAttribute("relativeFrom", relativeFrom);
        out.writeElement("wp:posOffset", "0");
        out.endElement(name);
    }

    /** Points as EMUs (12700 to the point). */
    private static String emu(double points) {
        // Rounded to the nearest whole EMU; for example, 72 points gives 914400.
        return String.format(Locale.ROOT, "%d", Math.round(points * 12700));
    }
}
