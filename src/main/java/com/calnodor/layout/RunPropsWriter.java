package com.calnodor.layout;

/**
 * Writes the DrawingML run properties of a chart or text-shape run (a:rPr) that stand in an
 * office-math control (m:ctrlPr). ShapeProperties holds no run setting under a known key, so the
 * element is written empty (the run takes the shape's defaults).
 */
final class RunPropsWriter {
    private RunPropsWriter() {
    }

    static void write(String elementName, ShapeProperties properties, DocxExporter exporter) throws Exception {
        XmlWriter out = exporter.getWriter();
        // An empty element of the given name, whatever the properties hold.
        out.startElement(elementName);
        out.endElement(elementName);
    }
}
