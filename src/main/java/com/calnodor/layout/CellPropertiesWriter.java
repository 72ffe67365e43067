package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * Writes a table cell's DOCX w:tcPr from the attributes TableParser reads: the width in percent (3020) or twips
 * (3010), the grid span (3900), the horizontal (3030) and vertical (3040) merges (1 restart,
 * 2 continue), the borders (3110-3140, insideH 3200, insideV 3210), the shading (3170), the margins (3070-3100) and the vertical
 * alignment (3060).
 */
class CellPropertiesWriter {
    private CellPropertiesWriter() {
    }

    /**
     * The children follow the schema's tcPr sequence (tcW, gridSpan, hMerge, vMerge, tcBorders,
     * shd, tcMar, vAlign); writing them in another order breaks it.
     */
    static void write(CellProperties props, WriterContext context) throws Exception {
        XmlWriter out = context.getWriter();
        out.startElement("w:tcPr");
        if (context.isDocx() && props.getPreferredWidth().isPercent()) {
            // A width in percent of the table's (3020), in fiftieths of a percent as TableParser reads it; WordML
            // (isNested false) keeps the width in twips, as its tables are not laid out from percents when read
            // (TableLayoutEngine.canLayoutTable).
            out.writeElementWithAttributes("w:tcW", "w:w", Integer.valueOf((int) Math.round(props.getPreferredWidth().getPercent() * 50)), "w:type", "pct");
        } else if (props.hasAttribute(3010)) {
            out.writeElementWithAttributes("w:tcW", "w:w", Integer.valueOf(props.getWidth()), "w:type", "dxa");
        }
        // A span of 0 (unset) or 1 writes nothing.
        if (props.getGridSpan() > 1) {
            out.writeElementWithAttributes("w:gridSpan", "w:val", Integer.valueOf(props.getGridSpan()));
        }
        writeMerge(out, "w:hMerge", props.getHorizontalMerge());
        writeMerge(out, "w:vMerge", props.getVerticalMerge());
        // Six sides are written: 3110-3140, then insideH and insideV from 3200 and 3210.
        writeBorders(out, "w:tcBorders", props, 3110, 6);
        writeShading(out, props.get(3170));
        // The cell's own margins: 3070 top, 3090 left, 3080 bottom, 3100 right.
        writeMargins(out, "w:tcMar", props, new int[] {3070, 3090, 3080, 3100});
        if (props.get(3060) instanceof Integer) {
            // The vertical alignment of the cell's text (3060: 0 top, 1 centre, 2 bottom).
            out.writeElementWithAttributes("w:vAlign", "w:val", new String[] {"top", "center", "bottom"}[props.getInt(3060, 0)]);
        }
        out.endElement("w:tcPr");
    }

    /**
     * Margins in twips (w:tblCellMar, w:tcMar) from the keys of the top, left, bottom and right ones; sides not
     * set are left out, and the element when none is.
     */
    static void writeMargins(XmlWriter out, String name, AttributeBag props, int[] keys) {
        String[] sides = {"w:top", "w:left", "w:bottom", "w:right"};
        boolean open = false;
        for (int side = 0; side < 4; side++) {
            // Only Integer values are written; any other value, or none, leaves that side out.
            if (!(props.get(keys[side]) instanceof Integer)) {
                continue;
            }
            if (!open) {
                out.startElement(name);
                open = true;
            }
            // The side names follow the keys array order: top, left, bottom, right.
            out.writeElementWithAttributes(sides[side], "w:w", props.get(keys[side]), "w:type", "dxa");
        }
        if (open) {
            out.endElement(name);
        }
    }

    /**
     * A shading as the readers store it (FillSpec) as w:shd: its pattern, pattern colour and fill
     * colour (auto when unset); nothing for no shading.
     */
    static void writeShading(XmlWriter out, Object shading) {
        if (shading instanceof FillSpec) {
            FillSpec fill = (FillSpec) shading;
            out.writeElementWithAttributes("w:shd", "w:val", ValueMapper.shadingPatternToXml(fill.getPattern()),
                    "w:color", hex(fill.getForeColor()), "w:fill", hex(fill.getBackColor()));
        }
    }

    private static String hex(app.stream.ArgbColor color) {
        // Only the low 24 bits are kept, so 0xFF3366CC gives "3366CC".
        return color.isUnset() ? "auto" : String.format("%06X", color.toArgb() & 0xFFFFFF);
    }

    /** The border sides in the order of their keys: a cell's from 3110, a page's from 2130, a table's from 4050 (with the inside ones). */
    private static final String[] BORDER_SIDES = {"w:top", "w:left", "w:bottom", "w:right", "w:insideH", "w:insideV"};
    /** A paragraph's sides from 1350 (w:pBdr), with the border between paragraphs and the bar, as BlockReader reads them. */
    private static final String[] PARAGRAPH_BORDER_SIDES = {"w:top", "w:left", "w:bottom", "w:right", "w:between", "w:bar"};

    /**
     * The edges stored from the first key on (one key every 10) as a border element with one child a
     * side: the line style by its ST_Border name, the width in eighths of a point, the distance from
     * the text in points and the colour (auto when none). Sides with no edge are left out, and the
     * element when no side has one.
     */
    static void writeBorders(XmlWriter out, String name, AttributeBag props, int firstKey, int count) {
        writeBorders(out, name, props, firstKey, count, "w:offsetFrom");
    }

    /** The same, page borders measured from the page edge saying so under the offset attribute named (WordML: w:offset-from). */
    static void writeBorders(XmlWriter out, String name, AttributeBag props, int firstKey, int count, String offsetFrom) {
        String[] sides = "w:pBdr".equals(name) ? PARAGRAPH_BORDER_SIDES : BORDER_SIDES;
        boolean open = false;
        for (int side = 0; side < count; side++) {
            // A cell's insideH and insideV (a table style part's) are 3200 and 3210.
            int key = firstKey + 10 * side + (firstKey == 3110 && side >= 4 ? 50 : 0);
            if (!(props.get(key) instanceof Edge)) {
                continue;
            }
            if (!open) {
                out.startElement(name);
                // Using Integer.valueOf(1).equals means a missing or non-Integer 2200 never
                // matches.
                if ("w:pgBorders".equals(name) && Integer.valueOf(1).equals(props.get(2200))) {
                    // Page borders measured from the page edge (2200 = 1) rather than from the text.
                    out.writeAttribute(offsetFrom, "page");
                }
                open = true;
            }
            Edge edge = (Edge) props.get(key);
            ResultValue color = edge.getColor();
            // A 1.5-point line gives w:sz 12. The padding is truncated, so 3.9 becomes 3.
            out.writeElementWithAttributes(sides[side], "w:val", StyleElementReader.lineStyleName(edge.getLineStyle()),
                    "w:sz", Integer.valueOf((int) Math.round(edge.getLineWidth() * 8)),
                    "w:space", Integer.valueOf((int) edge.getPadding()),
                    "w:color", color.isEmpty() || color.isAuto() ? "auto"
                            : String.format("%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue()));
        }
        if (open) {
            out.endElement(name);
        }
    }

    private static void writeMerge(XmlWriter out, String name, int merge) throws Exception {
        // A merge value of 0 writes nothing. Value 2 writes the element with no w:val, which the
        // format reads as continue.
        if (merge == 1) {
            out.writeElementWithAttributes(name, "w:val", "restart");
        } else if (merge == 2) {
            out.writeEmptyElement(name);
        }
    }
}
