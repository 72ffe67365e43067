package com.calnodor.layout;

import common.NameIndex;

/**
 * Reads a DOCX table (tbl): its rows (tr) and their cells (tc), whose content is block content read
 * by BodyParser. Of the cell properties it keeps the preferred width (3020, a width in twips also as the width 3010), the grid span (3900)
 * the horizontal and vertical merges, the shading (3170), the borders (tcBorders, 3110-3140, a style part's insideH and insideV 3200, 3210), the vertical alignment (vAlign, 3060) and the margins (tcMar, 3070-3100); of the table properties the
 * alignment (jc), the right-to-left flag (bidiVisual), the preferred width (tblW, 4230), the borders (tblBorders) and the cell margins (tblCellMar), set on every row (4010, 4380, 4230,
 * 4050-4100, 4300, 4020, 4310, 4320, which the layout gives a cell without a border or margin of its own), a floating table's position (tblpPr, readPosition),
 * the table style (tblStyle, 4005) and its look flags (tblLook, 4490; readTableProperties);
 * of the row properties the can't split flag (cantSplit, 4040), the height (trHeight, 4120, and its rule, 4110), the header row flag (tblHeader, 4030)
 * and the grid left out before and after the cells (gridBefore, gridAfter, wBefore, wAfter: 5104, 5105, 4250, 4260); and the table's grid (tblGrid, 5107).
 */
class TableParser {
    /**
     * Positions match the cases of readCellProperties: tcW 0 through tcMar 7. Other names reach
     * the default case and are skipped.
     */
    private static final NameIndex cellPropertyTags = new NameIndex("tcW", "gridSpan", "hMerge", "vMerge", "shd", "tcBorders", "vAlign", "tcMar");
    /** The sides of tcBorders and tblBorders in the order of their keys (a cell's from 3110, a row's from 4050). */
    private static final NameIndex borderSides = new NameIndex("top", "left", "bottom", "right", "insideH", "insideV");

    private TableParser() {
    }

    static void parse(ParseContext ctx) throws Exception {
        parse(ctx, false);
    }

    /** A WordML table: the same elements, with the cells' block content read by the WordML reader. */
    static void parseWordMl(ParseContext ctx) throws Exception {
        parse(ctx, true);
    }

    private static void parse(ParseContext ctx, boolean wordMl) throws Exception {
        StyleElementReader reader = ctx.getReader();
        Table table = new Table(ctx.getSection());
        // Pushed here and closed by closeNode(5) at the end, with the rows read in between.
        ctx.pushNode(table);
        // A content control waiting for its first block starts at this table.
        ctx.queueNode(table);
        ctx.tables.add(table);
        // The table properties, set on every row; with no tblPr, the indent to the first cell's text at the built-in margin (4340).
        java.util.Map<Integer, Object> format = new java.util.LinkedHashMap<Integer, Object>();
        // readTableProperties always puts 4340, so this value stays only when the table has no
        // tblPr.
        format.put(4340, Integer.valueOf(108));
        // Children are taken in document order. A tblPr after the rows still applies, because
        // properties are set on the rows only after this loop.
        while (reader.nextElement("tbl")) {
            if ("tr".equals(reader.currentName())) {
                readRow(ctx, wordMl);
            } else if ("sdt".equals(reader.currentName())) {
                // A content control round rows.
                SdtParser.getInstance().parse(ctx, 3, wordMl);
            } else if ("tblGrid".equals(reader.currentName())) {
                readGrid(reader, table);
            } else if ("tblPr".equals(reader.currentName())) {
                readTableProperties(ctx, format);
            }
        }
        // buildChildMarkup gives the first row. A table with no rows drops its tblPr.
        if (table.buildChildMarkup() != null) {
            for (java.util.Map.Entry<Integer, Object> entry : format.entrySet()) {
                if (entry.getKey().intValue() != 4005) {
                    table.applyRowProperty(entry.getKey().intValue(), entry.getValue());
                    continue;
                }
                // The style is set as it is: applyRowProperty would drop the rows' own formatting with it.
                for (FieldNode row = table.buildChildMarkup(); row != null; row = row.getNextSibling3()) {
                    row.getProps().setAttr(4005, entry.getValue());
                }
            }
        }
        // Type 5 closes the table pushed above.
        ctx.closeNode(5);
    }

    /**
     * A table's (or a table style's) tblPr as row attributes: the style (tblStyle, 4005), the alignment (jc, 4010), right to
     * left (bidiVisual, 4380), a floating table's position (tblpPr, readPosition), the borders (tblBorders, 4050-4100), the
     * preferred width (tblW, 4230), the cells' default margins (tblCellMar: 4300 top, 4020 left, 4310 bottom, 4320 right),
     * the indent (tblInd, to the table's edge) as the layout measures it (4340: to the first cell's text), the style's row
     * and column band sizes (tblStyleRowBandSize 4480, tblStyleColBandSize 4470) and the look flags (tblLook, 4490).
     */
    static void readTableProperties(ParseContext ctx, java.util.Map<Integer, Object> format) throws Exception {
        StyleElementReader reader = ctx.getReader();
        // The indent and the left margin are combined only after the whole tblPr is read, so
        // tblInd and tblCellMar may come in either order.
        int indent = 0;
        // 108 twips is the left margin used when tblCellMar gives none.
        int leftMargin = 108;
        while (reader.nextElement("tblPr")) {
            if ("tblStyle".equals(reader.currentName())) {
                // The style id maps to the istd StylesImporter stored for it. An id no style
                // mapped gives 0.
                format.put(4005, Integer.valueOf(ctx.getIntValue(reader.getVal(), 0)));
            } else if ("jc".equals(reader.currentName())) {
                format.put(4010, Integer.valueOf(BlockReader.alignmentOf(reader.getVal())));
            } else if ("bidiVisual".equals(reader.currentName())) {
                format.put(4380, Boolean.valueOf(reader.getOnOffValue()));
            } else if ("tblpPr".equals(reader.currentName())) {
                readPosition(reader, format);
            } else if ("tblBorders".equals(reader.currentName())) {
                Edge[] borders = reader.readBorders("tblBorders", borderSides);
                for (int side = 0; side < borders.length; side++) {
                    if (borders[side] != null) {
                        // top 4050, left 4060, bottom 4070, right 4080, insideH 4090, insideV
                        // 4100.
                        format.put(4050 + 10 * side, borders[side]);
                    }
                }
            } else if ("tblW".equals(reader.currentName())) {
                // A nil tblW reads as null and leaves 4230 unset.
                Length width = reader.readOptionalWidth(null);
                if (width != null) {
                    format.put(4230, width);
                }
            } else if ("tblInd".equals(reader.currentName())) {
                // tblInd is taken from w:w in twips, whatever its w:type.
                indent = reader.getIntAttribute("w", 0);
            } else if ("tblCellMar".equals(reader.currentName())) {
                int[] margins = readMargins(reader, "tblCellMar");
                // -1 means the side is not given, so a tblCellMar without a left side keeps the
                // previous left margin.
                leftMargin = margins[1] >= 0 ? margins[1] : leftMargin;
                for (int side = 0; side < 4; side++) {
                    if (margins[side] >= 0) {
                        // Sides in readMargins order (top, left, bottom, right) map to 4300, 4020,
                        // 4310 and 4320.
                        format.put(new int[] {4300, 4020, 4310, 4320}[side], Integer.valueOf(margins[side]));
                    }
                }
            } else if ("tblStyleRowBandSize".equals(reader.currentName())) {
                format.put(4480, Integer.valueOf(reader.getIntValue()));
            } else if ("tblStyleColBandSize".equals(reader.currentName())) {
                format.put(4470, Integer.valueOf(reader.getIntValue()));
            } else if ("tblLook".equals(reader.currentName())) {
                format.put(4490, Integer.valueOf(readLook(reader)));
            }
        }
        // tblInd 0 with the default margin gives 108; tblInd 120 with a left margin of 115 gives
        // 235. It is always put, so it replaces the value parse preset.
        format.put(4340, Integer.valueOf(indent + leftMargin));
    }

    /** The bits of tblLook's w:val for the look flags 0x20, 0x40, 0x80, 0x100, 0x200 and 0x400 (readLook). */
    static final int[] LOOK_BITS = {0x80, 0x100, 0x20, 0x40, 0x400, 0x200};

    /**
     * tblLook as the look flags (Config.getFlags: 0x20 first column, 0x40 last column, 0x80 first row, 0x100 last row, 0x200
     * column bands, 0x400 row bands): the named attributes, else the bits of its hexadecimal w:val (0x20 first row, 0x40
     * last row, 0x80 first column, 0x100 last column, 0x200 no row bands, 0x400 no column bands).
     */
    private static int readLook(StyleElementReader reader) {
        // Index i goes with LOOK_BITS[i] and with the flag 0x20 << i: firstColumn 0x20, lastColumn
        // 0x40, firstRow 0x80, lastRow 0x100, noVBand 0x200, noHBand 0x400.
        String[] names = {"firstColumn", "lastColumn", "firstRow", "lastRow", "noVBand", "noHBand"};
        // A missing w:val reads as 0. A value that is not hexadecimal throws
        // NumberFormatException.
        int val = Integer.parseInt(reader.getAttribute("val", "0"), 16);
        int flags = 0;
        for (int i = 0; i < names.length; i++) {
            String value = reader.getAttribute(names[i], null);
            // A named attribute wins over the bit in w:val.
            boolean on = value != null ? reader.parseOnOff(value) : (val & LOOK_BITS[i]) != 0;
            // The band flags are on where the look's "no band" is off.
            if (on != i >= 4) {
                flags |= 0x20 << i;
            }
        }
        // w:val 04A0 gives 0x4A0: first column, first row and row bands (no column bands).
        return flags;
    }

    /**
     * A floating table's position (tblpPr), kept on every row: what x and y are measured from (4150,
     * 4160: 0 margin, 1 page, 2 column or paragraph), x and y in twips (4170, 4190), their
     * alignments (4180, 4200: 1 left or top, 2 centre, 3 right or bottom, 4 inside, 5 outside) and
     * the distances from the text (4220 left, 4280 right, 4210 top, 4270 bottom).
     */
    private static void readPosition(StyleElementReader reader, java.util.Map<Integer, Object> position) throws Exception {
        java.util.List<String> anchors = java.util.Arrays.asList("margin", "page", "text");
        java.util.List<String> specs = java.util.Arrays.asList("", "left", "center", "right", "inside", "outside");
        java.util.List<String> ySpecs = java.util.Arrays.asList("", "top", "center", "bottom", "inside", "outside");
        // A missing anchor is text (2). An unknown one gives 0, margin.
        position.put(4150, Integer.valueOf(Math.max(0, anchors.indexOf(reader.getAttribute("horzAnchor", "text")))));
        position.put(4160, Integer.valueOf(Math.max(0, anchors.indexOf(reader.getAttribute("vertAnchor", "text")))));
        position.put(4170, Integer.valueOf(reader.getIntAttribute("tblpX", 0)));
        position.put(4190, Integer.valueOf(reader.getIntAttribute("tblpY", 0)));
        // A missing or unknown spec gives 0, no alignment.
        position.put(4180, Integer.valueOf(Math.max(0, specs.indexOf(reader.getAttribute("tblpXSpec", "")))));
        position.put(4200, Integer.valueOf(Math.max(0, ySpecs.indexOf(reader.getAttribute("tblpYSpec", "")))));
        position.put(4220, Integer.valueOf(reader.getIntAttribute("leftFromText", 0)));
        position.put(4280, Integer.valueOf(reader.getIntAttribute("rightFromText", 0)));
        position.put(4210, Integer.valueOf(reader.getIntAttribute("topFromText", 0)));
        position.put(4270, Integer.valueOf(reader.getIntAttribute("bottomFromText", 0)));
    }

    /** The grid (tblGrid): the width of each grid column in twips, as the table's grid (5107) that TableLayoutEngine lays the columns out by. */
    private static void readGrid(StyleElementReader reader, Table table) throws Exception {
        java.util.List<Integer> widths = new java.util.ArrayList<Integer>();
        while (reader.nextElement("tblGrid")) {
            if ("gridCol".equals(reader.currentName())) {
                widths.add(Integer.valueOf(reader.readWidthValue(null)));
            }
        }
        // An empty tblGrid still sets an empty grid on the table.
        int[] grid = new int[widths.size()];
        for (int i = 0; i < grid.length; i++) {
            grid[i] = widths.get(i).intValue();
        }
        table.getSettings().set(5107, new app.stream.TableGrid(grid));
    }

    private static void readRow(ParseContext ctx, boolean wordMl) throws Exception {
        StyleElementReader reader = ctx.getReader();
        FieldNode row = new FieldNode(ctx.getSection());
        // Pushed here and closed by closeNode(6), with the row's cells read in between.
        ctx.pushNode(row);
        // A content control round rows waiting for its first row starts at this row.
        ctx.queueNode(row);
        while (reader.nextElement("tr")) {
            if ("tc".equals(reader.currentName())) {
                readCell(ctx, wordMl);
            } else if ("sdt".equals(reader.currentName())) {
                // A content control round cells.
                SdtParser.getInstance().parse(ctx, 4, wordMl);
            } else if ("trPr".equals(reader.currentName())) {
                // A trPr after the cells still applies to the row.
                readRowProperties(reader, row.getRowProperties());
            }
        }
        ctx.closeNode(6);
    }

    /** A row's (or a table style's) trPr. */
    static void readRowProperties(StyleElementReader reader, Config props) throws Exception {
        while (reader.nextElement("trPr")) {
            // A row that may not break across pages (4040).
            if ("cantSplit".equals(reader.currentName())) {
                props.set(4040, Boolean.valueOf(reader.getOnOffValue()));
            } else if ("trHeight".equals(reader.currentName())) {
                // The row height in twips (4120) and its rule (4110: 0 at least, 1 exact, 2 auto), as RTF \trrh sets them.
                String rule = reader.getAttribute("hRule", "atLeast");
                // Without w:val the height is 0.
                props.set(4120, Integer.valueOf(reader.getIntAttribute("val", 0)));
                // A missing hRule, or any value other than exact or auto, gives 0 (at least).
                props.set(4110, Integer.valueOf("exact".equals(rule) ? 1 : "auto".equals(rule) ? 2 : 0));
            } else if ("tblHeader".equals(reader.currentName())) {
                // A header row (4030).
                props.set(4030, Boolean.valueOf(reader.getOnOffValue()));
            } else if ("gridBefore".equals(reader.currentName()) || "gridAfter".equals(reader.currentName())) {
                // The grid columns left out before (5104) and after (5105) the row's cells.
                props.set("gridBefore".equals(reader.currentName()) ? 5104 : 5105, Integer.valueOf(reader.getIntValue()));
            } else if ("wBefore".equals(reader.currentName()) || "wAfter".equals(reader.currentName())) {
                // Their width in twips (4250 before, 4260 after).
                int key = "wBefore".equals(reader.currentName()) ? 4250 : 4260;
                Length skipped = reader.readOptionalWidth(null);
                // Only an absolute width is kept. A percent or auto wBefore or wAfter leaves the
                // key unset.
                if (skipped != null && skipped.isAbsolute()) {
                    props.set(key, Integer.valueOf(skipped.getValue()));
                }
            }
        }
    }

    private static void readCell(ParseContext ctx, boolean wordMl) throws Exception {
        StyleElementReader reader = ctx.getReader();
        TableCell cell = new TableCell(ctx.getSection());
        // Without a w:tcW the cell's preferred width is automatic; the layout then sizes it by its laid-out width (3010).
        cell.getState().setPreferredWidth(Length.AUTO);
        ctx.pushNode(cell);
        // A content control round cells waiting for its first cell starts at this cell.
        ctx.queueNode(cell);
        // tcPr is read wherever it comes among the cell's children. Every other child is block
        // content.
        while (reader.nextElement("tc")) {
            if ("tcPr".equals(reader.currentName())) {
                readCellProperties(reader, cell.getState());
            } else if (wordMl) {
                XmlStructureHandler.processElement(ctx);
            } else {
                BodyParser.parseElement(ctx);
            }
        }
        // Type 7 closes the cell pushed above.
        ctx.closeNode(7);
    }

    /** The rows (level 3) or cells (level 4) of a content control's sdtContent, and the controls nested in it. */
    static void readControlContent(ParseContext ctx, int level, boolean wordMl) throws Exception {
        StyleElementReader reader = ctx.getReader();
        // Other children of sdtContent at the given level are not read.
        while (reader.nextElement("sdtContent")) {
            if ("sdt".equals(reader.currentName())) {
                SdtParser.getInstance().parse(ctx, level, wordMl);
            } else if (level == 3 && "tr".equals(reader.currentName())) {
                readRow(ctx, wordMl);
            } else if (level == 4 && "tc".equals(reader.currentName())) {
                readCell(ctx, wordMl);
            }
        }
    }

    static void readCellProperties(StyleElementReader reader, CellProperties props) throws Exception {
        while (reader.nextElement("tcPr")) {
            switch (cellPropertyTags.indexOf(reader.currentName())) {
                case 0:
                    // The preferred width (twips, percent or auto; none for nil), the one the layout
                    // sizes the column by; a width in twips is also the cell's width.
                    Length width = reader.readOptionalWidth(null);
                    if (width != null) {
                        props.setPreferredWidth(width);
                        if (width.isAbsolute()) {
                            // 3010 is set only for a twips width. A percent or auto width leaves
                            // the cell's width as it was.
                            props.put(3010, Integer.valueOf(width.getValue()));
                        }
                    }
                    break;
                case 1:
                    props.put(3900, Integer.valueOf(reader.getIntValue()));
                    break;
                case 2:
                    // Any val other than restart, a missing one included, continues the merge (2).
                    props.setHorizontalMerge("restart".equals(reader.getVal()) ? 1 : 2);
                    break;
                case 3:
                    props.setVerticalMerge("restart".equals(reader.getVal()) ? 1 : 2);
                    break;
                case 4:
                    // The cell shading (3170).
                    props.put(3170, reader.readShading());
                    break;
                case 5:
                    // The cell's own borders (3110 top, 3120 left, 3130 bottom, 3140 right; a table style part's
                    // between the cells of its region, insideH 3200 and insideV 3210).
                    Edge[] borders = reader.readBorders("tcBorders", borderSides);
                    for (int side = 0; side < 6; side++) {
                        if (borders[side] != null) {
                            // Sides 0 to 3 give 3110 to 3140. insideH (4) and insideV (5) give
                            // 3160 + 40 = 3200 and 3160 + 50 = 3210.
                            props.put(side < 4 ? 3110 + 10 * side : 3160 + 10 * side, borders[side]);
                        }
                    }
                    break;
                case 6:
                    // The vertical alignment of the cell's text (3060: 0 top, 1 centre, 2 bottom).
                    props.put(3060, Integer.valueOf(Math.max(0, java.util.Arrays.asList("top", "center", "bottom").indexOf(reader.getVal()))));
                    break;
                case 7:
                    // The cell's own margins (3070 top, 3090 left, 3080 bottom, 3100 right).
                    int[] margins = readMargins(reader, "tcMar");
                    for (int side = 0; side < 4; side++) {
                        if (margins[side] >= 0) {
                            props.put(new int[] {3070, 3090, 3080, 3100}[side], Integer.valueOf(margins[side]));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** The margins of tblCellMar or tcMar in twips: top, left (or start), bottom, right (or end); -1 where not set. */
    private static int[] readMargins(StyleElementReader reader, String name) throws Exception {
        int[] margins = {-1, -1, -1, -1};
        // start shares index 1 (5 % 4) with left, and end shares index 3 (7 % 4) with right. The
        // empty strings only hold places.
        java.util.List<String> sides = java.util.Arrays.asList("top", "left", "bottom", "right", "", "start", "", "end");
        while (reader.nextElement(name)) {
            int side = sides.indexOf(reader.currentName());
            if (side >= 0) {
                // When both left and start are given, the later one wins. A side without w:w is 0,
                // not -1.
                margins[side % 4] = reader.getIntAttribute("w", 0);
            }
        }
        return margins;
    }

}
