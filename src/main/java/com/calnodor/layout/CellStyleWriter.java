/*
 * Writes the style:table-cell-properties element of an ODT cell style from a table cell. The four
 * paddings come from the cell's border box and are always written in points. Each border comes
 * from an active Edge among the cell's attributes.
 */
package com.calnodor.layout;

/** The table-cell-properties of an ODT cell style: the cell's padding (attributes 3070-3100) and its borders (3110-3140). */
class CellStyleWriter {
    private static final String[] BORDER_NAMES = {"fo:border-top", "fo:border-left", "fo:border-bottom", "fo:border-right"};

    private final OdtExporter context;

    CellStyleWriter(OdtExporter context) {
        this.context = context;
    }

    void write(TableCell cell) throws Exception {
        XmlWriter xml = this.context.getXmlWriter();
        xml.startElement("style:table-cell-properties");
        InlineBox box = cell.getBorders();
        xml.writeAttribute("fo:padding-top", StyleMap.formatNumber(box.getTopPadding()) + "pt");
        xml.writeAttribute("fo:padding-left", StyleMap.formatNumber(box.getLeftPadding()) + "pt");
        xml.writeAttribute("fo:padding-bottom", StyleMap.formatNumber(box.getBottomPadding()) + "pt");
        xml.writeAttribute("fo:padding-right", StyleMap.formatNumber(box.getRightPadding()) + "pt");
        CellProperties format = cell.getCellProperties();
        for (int i = 0; i < 4; i++) {
            // Keys 3110, 3120, 3130 and 3140 follow the BORDER_NAMES order of top, left, bottom,
            // right; a cell with no format gets no borders.
            Object value = format != null ? format.get(3110 + 10 * i) : null;
            if (value instanceof Edge && ((Edge) value).isActive()) {
                Edge edge = (Edge) value;
                String color = CssWriter.toCssColor(edge.getColor());
                // Widths below 0.25pt are raised to 0.25pt, and each border is written as solid,
                // in black when the edge colour has no CSS form.
                xml.writeAttribute(BORDER_NAMES[i], StyleMap.formatNumber(Math.max(0.25, edge.getSize())) + "pt solid " + (color != null ? color : "#000000"));
            }
        }
        xml.endElement("style:table-cell-properties");
    }
}
