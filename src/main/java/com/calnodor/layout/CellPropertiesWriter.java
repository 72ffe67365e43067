package com.calnodor.layout;

/**
 * Writes a table cell's DOCX w:tcPr from the attributes TableParser reads: the width in twips
 * (3010), the grid span (3900) and the horizontal (3030) and vertical (3040) merges (1 restart,
 * 2 continue).
 */
class CellPropertiesWriter {
    private CellPropertiesWriter() {
    }

    static void write(CellProperties props, WriterContext context) throws Exception {
        XmlWriter out = context.getWriter();
        out.startElement("w:tcPr");
        if (props.hasAttribute(3010)) {
            out.writeElementWithAttributes("w:tcW", "w:w", Integer.valueOf(props.getWidth()), "w:type", "dxa");
        }
        if (props.getGridSpan() > 1) {
            out.writeElementWithAttributes("w:gridSpan", "w:val", Integer.valueOf(props.getGridSpan()));
        }
        writeMerge(out, "w:hMerge", props.getHorizontalMerge());
        writeMerge(out, "w:vMerge", props.getVerticalMerge());
        out.endElement("w:tcPr");
    }

    private static void writeMerge(XmlWriter out, String name, int merge) throws Exception {
        if (merge == 1) {
            out.writeElementWithAttributes(name, "w:val", "restart");
        } else if (merge == 2) {
            out.writeEmptyElement(name);
        }
    }
}
