package com.calnodor.layout;

/**
 * Writes the properties of a DOCX table (w:tblPr, from its first row's attributes: the table style
 * 4005, a floating table's position 4150-4220, 4270, 4280, right-to-left 4380, a table style's band sizes 4480, 4470, a width in
 * percent 4230 (else automatic), the alignment 4010, the indent 4340, the borders 4050-4100, the cells' default margins 4300,
 * 4020, 4310, 4320 and the look flags 4490, as TableParser reads them) and of a row (w:trPr: the grid left out before and after
 * its cells 5104, 5105, 4250, 4260, can't split 4040, the height 4120 and its rule 4110, header row 4030).
 */
class TablePropertiesWriter {
    private TablePropertiesWriter() {
    }

    /**
     * @param isTable true for the table's tblPr, false for a row's trPr
     * @param nested not used here
     * @param contentWidth the width the table sits in, in twips (not used for an automatic width)
     */
    /** The WordML writer's form: no width to sit in (an automatic width needs none). */
    static void write(Config format, boolean isTable, boolean nested, WriterContext context) throws Exception {
        write(format, isTable, nested, context, 0);
    }

    /**
     * With a null format only the tblPr and an automatic w:tblW are written; every other element
     * needs a format. contentWidth is not read here.
     */
    static void write(Config format, boolean isTable, boolean nested, WriterContext context, int contentWidth)
            throws Exception {
        XmlWriter out = context.getWriter();
        // A table always gets a tblPr, but a row gets no trPr at all when it has none of its
        // properties.
        if (!isTable) {
            writeRow(format, out);
            return;
        }
        out.startElement("w:tblPr");
        // Style id 0 means no table style, so no w:tblStyle is written.
        if (format != null && format.getStyleId() != 0) {
            out.writeElementWithAttributes("w:tblStyle", "w:val",
                    ParagraphPropertiesWriter.styleId(context.getDocument(), format.getStyleId(), 0));
        }
        // The position is written only when a distance from the text is set. Its other attributes
        // then fall back to 0.
        if (format != null && (format.contains(4210) || format.contains(4270) || format.contains(4220) || format.contains(4280))) {
            writePosition(format, out);
        }
        if (format != null && Boolean.TRUE.equals(format.get(4380))) {
            out.writeEmptyElement("w:bidiVisual");
        }
        if (format != null && format.contains(4480)) {
            out.writeElementWithAttributes("w:tblStyleRowBandSize", "w:val", format.get(4480));
        }
        if (format != null && format.contains(4470)) {
            out.writeElementWithAttributes("w:tblStyleColBandSize", "w:val", format.get(4470));
        }
        // For example, 75.5 percent becomes w:w 3775.
        if (format != null && context.isDocx() && format.getPreferredWidth().isPercent()) {
            // A width in percent of the container (4230), in fiftieths of a percent as TableParser reads it (DOCX
            // only, as CellPropertiesWriter.write writes a cell's).
            out.writeElementWithAttributes("w:tblW", "w:w", Integer.valueOf((int) Math.round(format.getPreferredWidth().getPercent() * 50)), "w:type", "pct");
        } else {
            // A null format, a non-DOCX target and a width not in percent all give an automatic
            // width of 0.
            out.writeElementWithAttributes("w:tblW", "w:w", Integer.valueOf(0), "w:type", "auto");
        }
        // An alignment of 0, or one that isn't an Integer, writes no w:jc.
        if (format != null && format.get(4010) instanceof Integer && ((Integer) format.get(4010)).intValue() != 0) {
            out.writeElementWithAttributes("w:jc", "w:val", ParagraphPropertiesWriter.jcValue(((Integer) format.get(4010)).intValue()));
        }
        // Both values default to 108, so with neither set w:tblInd is 0. An indent of 500 with a
        // left margin of 115 gives 385.
        if (format != null) {
            // The indent as the layout measures it (4340, 108 when unset) is to the first cell's text, w:tblInd to the table's edge.
            out.writeElementWithAttributes("w:tblInd", "w:w", Integer.valueOf(format.getInt(4340, 108) - format.getInt(4020, 108)),
                    "w:type", "dxa");
            // The table's borders: its outer ones (4050-4080) and those between its rows and cells (4090, 4100).
            CellPropertiesWriter.writeBorders(out, "w:tblBorders", format, 4050, 6);
            // The cells' default margins: 4300 top, 4020 left, 4310 bottom, 4320 right.
            CellPropertiesWriter.writeMargins(out, "w:tblCellMar", format, new int[] {4300, 4020, 4310, 4320});
        }
        if (format != null && format.contains(4490)) {
            // The look flags (4490) as tblLook's hexadecimal w:val, whose bits TableParser.readLook reads.
            int look = 0;
            for (int i = 0; i < TableParser.LOOK_BITS.length; i++) {
                // The shift binds before the &, so flag bit 5+i (0x20 << i) feeds LOOK_BITS[i].
                // From i = 4 on the flag is inverted, so a clear flag sets the look bit.
                if (((format.getFlags() & 0x20 << i) != 0) != i >= 4) {
                    look |= TableParser.LOOK_BITS[i];
                }
            }
            // The value is written as at least four upper-case hex digits, zero-padded, so 0x4A0
            // becomes "04A0".
            out.writeElementWithAttributes("w:tblLook", "w:val", String.format("%04X", look));
        }
        out.endElement("w:tblPr");
    }

    /**
     * A floating table's position (w:tblpPr): the distances from the text (4220 left, 4280 right, 4210 top, 4270
     * bottom), what y and x are measured from (4160, 4150: 0 margin, 1 page, 2 text), their alignments (4180, 4200:
     * 1 left or top, 2 centre, 3 right or bottom, 4 inside, 5 outside; none for 0) and x and y in twips (4170, 4190).
     */
    private static void writePosition(Config format, XmlWriter out) {
        // These arrays are indexed straight by the stored values. An anchor outside 0-2 or an
        // alignment outside 0-5 throws ArrayIndexOutOfBoundsException, and alignment 0 passes
        // null.
        String[] anchors = {"margin", "page", "text"};
        String[] specs = {null, "left", "center", "right", "inside", "outside"};
        String[] ySpecs = {null, "top", "center", "bottom", "inside", "outside"};
        out.writeElementWithAttributes("w:tblpPr", "w:leftFromText", Integer.valueOf(format.getInt(4220, 0)),
                "w:rightFromText", Integer.valueOf(format.getInt(4280, 0)), "w:topFromText", Integer.valueOf(format.getInt(4210, 0)),
                "w:bottomFromText", Integer.valueOf(format.getInt(4270, 0)), "w:vertAnchor", anchors[format.getInt(4160, 0)],
                "w:horzAnchor", anchors[format.getInt(4150, 0)], "w:tblpXSpec", specs[format.getInt(4180, 0)],
                "w:tblpX", Integer.valueOf(format.getInt(4170, 0)), "w:tblpYSpec", ySpecs[format.getInt(4200, 0)],
                "w:tblpY", Integer.valueOf(format.getInt(4190, 0)));
    }

    /**
     * A row's w:trPr, when it has any: the grid left out before and after its cells (5104, 5105, 4250, 4260), can't
     * split (4040), the height in twips (4120) by its rule (4110: 0 at least, 1 exact; none for 2, auto) and the
     * header row flag (4030). A height with no rule is at least, the rule's default
     * (Config.getDefault(4110)) that the layout reads and that the RTF reader leaves out.
     */
    private static void writeRow(Config format, XmlWriter out) {
        boolean cantSplit = format != null && Boolean.TRUE.equals(format.get(4040));
        // A height is written only when it is an Integer and its rule is 0 or 1. An auto rule (2)
        // writes no w:trHeight even when a height is set.
        boolean height = format != null && format.get(4120) instanceof Integer && format.getInt(4110, 0) < 2;
        boolean header = format != null && format.isHeaderRow();
        boolean skipped = format != null && (format.getGridBeforeCount() > 0 || format.getGridAfterCount() > 0);
        // A row with none of these properties gets no empty w:trPr.
        if (!cantSplit && !height && !header && !skipped) {
            return;
        }
        out.startElement("w:trPr");
        if (skipped) {
            // The grid columns left out before (5104) and after (5105) the row's cells and their widths (4250, 4260).
            if (format.getGridBeforeCount() > 0) {
                out.writeElementWithAttributes("w:gridBefore", "w:val", Integer.valueOf(format.getGridBeforeCount()));
            }
            if (format.getGridAfterCount() > 0) {
                out.writeElementWithAttributes("w:gridAfter", "w:val", Integer.valueOf(format.getGridAfterCount()));
            }
            // Each width follows its count and is written only when that count is above 0.
            if (format.getGridBeforeCount() > 0) {
                out.writeElementWithAttributes("w:wBefore", "w:w", Integer.valueOf(format.getGridBeforeWidth()), "w:type", "dxa");
            }
            if (format.getGridAfterCount() > 0) {
                out.writeElementWithAttributes("w:wAfter", "w:w", Integer.valueOf(format.getGridAfterWidth()), "w:type", "dxa");
            }
        }
        if (cantSplit) {
            out.writeEmptyElement("w:cantSplit");
        }
        // Rule 1 writes exact, while 0 or an unset rule writes atLeast.
        if (height) {
            out.writeElementWithAttributes("w:trHeight", "w:val", Integer.valueOf(format.getHeightValue()),
                    "w:hRule", format.getInt(4110, 0) == 1 ? "exact" : "atLeast");
        }
        if (header) {
            // A header row (4030).
            out.writeEmptyElement("w:tblHeader");
        }
        out.endElement("w:trPr");
    }
}
