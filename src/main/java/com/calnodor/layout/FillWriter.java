/*
 * Writes a group transform into the exporter's current writer as an a:xfrm element and writes
 * nothing when the transform is null. Rotation and flips become attributes only when set; offset,
 * extent, child offset and child extent always follow as child elements.
 */
package com.calnodor.layout;

/** Writes the transform of a group (a:xfrm with a:off, a:ext, a:chOff, a:chExt); nothing for none. */
final class FillWriter {
    private FillWriter() {
    }

    static void write(ShapeTransform transform, DocxExporter writer) {
        if (transform == null) {
            return;
        }
        XmlWriter xml = writer.currentWriter();
        xml.startElement("a:xfrm");
        // A rotation of zero leaves out the rot attribute entirely.
        if (transform.rotation != 0) {
            xml.writeAttribute("rot", Integer.valueOf(transform.rotation));
        }
        if (transform.flipH) {
            xml.writeAttribute("flipH", "1");
        }
        if (transform.flipV) {
            xml.writeAttribute("flipV", "1");
        }
        // Children go in the order off, ext, chOff, chExt.
        xml.writeElementWithAttributes("a:off", "x", Long.valueOf(transform.offsetX), "y", Long.valueOf(transform.offsetY));
        xml.writeElementWithAttributes("a:ext", "cx", Long.valueOf(transform.width), "cy", Long.valueOf(transform.height));
        xml.writeElementWithAttributes("a:chOff", "x", Long.valueOf(transform.childOffsetX), "y", Long.valueOf(transform.childOffsetY));
        xml.writeElementWithAttributes("a:chExt", "cx", Long.valueOf(transform.childWidth), "cy", Long.valueOf(transform.childHeight));
        xml.endElement("a:xfrm");
    }
}
