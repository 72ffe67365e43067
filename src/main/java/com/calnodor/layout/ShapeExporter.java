package com.calnodor.layout;

import app.stream.ImageTypes;

/**
 * Drawings of the ODT save: a picture is written in the content pass as a draw:frame holding a
 * draw:image whose bytes go into the package under Pictures/; other drawings are reported as
 * not exported. Either way the drawing's own children are not walked.
 */
class ShapeExporter {
    private final OdtExporter context;
    private int pictureCount;

    ShapeExporter(OdtExporter context) {
        this.context = context;
    }

    /** A shape the exporter does not write (anything but a picture); null counts as excluded. */
    static boolean isExcluded(AutoShape shape) {
        // Anything but a picture, including null, counts as excluded.
        return shape == null || !shape.isImageObject();
    }

    int start(Node2 shape) throws Exception {
        // Outside frame mode nothing is written. The return value is always 1, so the drawing's
        // children are never walked.
        if (!this.context.isFrameMode()) {
            return 1;
        }
        byte[] data = shape instanceof AutoShape && shape.isImageObject() ? ((AutoShape) shape).getImageData() : null;
        // A non-picture, or a picture with no bytes, is only reported.
        if (data == null || data.length == 0) {
            this.context.reportUnsupported(1, "Export of drawing objects other than pictures is not supported for ODT format.");
            return 1;
        }
        int type = ImageTypes.detect(data);
        // Incremented before use, so the first picture is Pictures/1.<extension>. The counter
        // belongs to this exporter, so names stay unique within one save.
        String name = "Pictures/" + (++this.pictureCount) + "." + ImageTypes.extension(type);
        NamedStream stream = new NamedStream(name);
        stream.write(data, 0, data.length);
        this.context.getExportState().getStreams().register(stream);
        XmlWriter xml = this.context.getXmlWriter();
        xml.startElement("draw:frame");
        xml.writeAttribute("draw:name", "Picture" + this.pictureCount);
        xml.writeAttribute("text:anchor-type", "as-char");
        // Width and height come from the shape in points, with a "pt" unit.
        xml.writeAttribute("svg:width", StyleMap.formatNumber(shape.getWidth()) + "pt");
        xml.writeAttribute("svg:height", StyleMap.formatNumber(shape.getHeight()) + "pt");
        xml.writeElementAttributes("draw:image", new Object[]{"xlink:href", name, "xlink:type", "simple", "xlink:show", "embed", "xlink:actuate", "onLoad"});
        xml.endElement("draw:frame");
        return 1;
    }

    int end(Node2 shape) {
        return 0;
    }
}
