package com.calnodor.layout;

/**
 * Writes the table structure of one story for the RTF writer: it counts the open tables (the
 * \itap depth of the paragraphs; more than one means nested) and writes row definitions. A
 * top-level row's definition (\trowd ... \cellx) goes before its first paragraph and again in the
 * group that ends the row; a nested row's goes only in \*\nesttableprops before \nestrow. Each
 * cell's definition gives its merge flags, borders, shading and right edge.
 */
class RtfTableWriter {
    private final RtfContext context;
    private int depth;
    private FieldNode pendingRow;

    RtfTableWriter(RtfContext context) {
        this.context = context;
    }

    void startTable(Table table) {
        // Cells merged across are joined into one cell spanning their grid columns (as the layout does).
        table.mergeCells();
        this.depth++;
    }

    void endTable() {
        // The depth never drops below 0 when ends outnumber starts.
        if (this.depth > 0) {
            this.depth--;
        }
        // Dropping the pending row stops it from being written before a paragraph of the enclosing
        // table.
        this.pendingRow = null;
    }

    void startRow(FieldNode row) {
        this.pendingRow = row;
    }

    /** Before a paragraph's properties: the definition of a top-level row goes before its first paragraph. */
    void beginParagraph() {
        // A nested row's definition is never written here. The pending row is dropped all the
        // same.
        if (this.pendingRow != null && !isNested()) {
            writeRowProperties(this.pendingRow);
            this.context.getBuilder().newLine();
        }
        // Cleared so only the row's first paragraph gets the definition.
        this.pendingRow = null;
    }

    int getDepth() {
        return this.depth;
    }

    boolean isNested() {
        return this.depth > 1;
    }

    /**
     * \trowd, the row's gap, indent, alignment, cell margins, height, header and can't split flags, preferred width, the widths
     * left out before and after its cells, floating position, then each cell's
     * merge flags, borders, shading, margins, vertical alignment and right edge.
     */
    void writeRowProperties(FieldNode row) {
        RtfBuilder out = this.context.getBuilder();
        Config format = row.getRowFormat();
        out.writeKeyword("\\trowd");
        TableCell first = row.getFirstCell();
        CellProperties firstFormat = first != null ? first.getCellProperties() : null;
        // The gap is the first cell's left margin (3090). It is 108 when there is no first cell or
        // the margin is unset.
        int gap = firstFormat != null ? firstFormat.getInt(3090, 108) : 108;
        out.writeKeyword("\\trgaph", gap);
        // The row's indent (4340) is measured to the first cell's text, \trleft to its edge: the first cell's
        // left margin is its own, else the row's (4020), as RtfBodyHandler reads \cellx.
        int margin = firstFormat != null && firstFormat.get(3090) != null ? firstFormat.getInt(3090, 108)
                : format != null ? format.getInt(4020, 108) : 108;
        // The indent less the margin gives the cell's edge. For example, an indent of 1440 and a
        // margin of 108 give \trleft1332.
        int left = (format != null ? format.getInt(4340, 108) : 108) - margin;
        out.writeKeyword("\\trleft", left);
        // The width of the grid left out before the row's cells (4250), else of the grid columns it leaves out
        // (RowGridCursor.getSkippedWidth), in twips; its cells start after it.
        int before = format != null ? RowGridCursor.getSkippedWidth(row, false) : 0;
        if (format != null) {
            switch (format.getInt(4010, 0)) {
                case 1:
                    out.writeKeyword("\\trqc");
                    break;
                case 2:
                    out.writeKeyword("\\trqr");
                    break;
                default:
                    out.writeKeyword("\\trql");
                    break;
            }
            // The row's default cell margins (4300 top, 4020 left, 4310 bottom, 4320 right), after \trgaph.
            writePadding(out, format, new int[] {4300, 4020, 4310, 4320}, "\\trpadd");
            int height = format.getHeightValue();
            // An unset rule (4110) is at least, as the layout reads it (Config.getDefault); no height is automatic.
            switch (height == 0 ? 2 : format.getInt(4110, 0)) {
                case 0:
                    out.writeKeyword("\\trrh", height);
                    break;
                case 1:
                    out.writeKeyword("\\trrh", -height);
                    break;
                default:
                    break;
            }
            out.writeKeyword("\\trhdr", format.isHeaderRow());
            // A row that may not break across pages (4040).
            out.writeKeyword("\\trkeep", !format.allowsBreak());
            // The table's preferred width (4230): its type (1 auto, 2 percent, 3 twips) and value, a percent in fiftieths.
            Object width = format.get(4230);
            if (width instanceof Length && ((Length) width).isDefined()) {
                Length preferred = (Length) width;
                out.writeKeyword("\\trftsWidth", preferred.getType());
                // A percent is written in fiftieths, so 100% gives 5000.
                out.writeKeyword("\\trwWidth", preferred.isPercent() ? (int) Math.round(preferred.getPercent() * 50) : preferred.getValue());
            }
            // The width of the grid left out before and after (4260, else as before) the row's cells.
            int after = RowGridCursor.getSkippedWidth(row, true);
            // A width of 0 writes no before or after words.
            if (before > 0) {
                out.writeKeyword("\\trftsWidthB", 3);
                out.writeKeyword("\\trwWidthB", before);
            }
            if (after > 0) {
                out.writeKeyword("\\trftsWidthA", 3);
                out.writeKeyword("\\trwWidthA", after);
            }
            // A floating table's position, as RtfBodyHandler reads it: what x and y are measured from (4150, 4160:
            // 0 margin, 1 page, 2 column or paragraph), x and y (4170, 4190), their alignments (4180, 4200: 1 left
            // or top ... 5 outside) and the distances from the text (4220 left, 4280 right, 4210 top, 4270 bottom).
            writeWord(out, format.get(4150), 0, "\\tphmrg", "\\tphpg", "\\tphcol");
            writeWord(out, format.get(4160), 0, "\\tpvmrg", "\\tpvpg", "\\tpvpara");
            writeValue(out, format.get(4170), "\\tposx");
            writeValue(out, format.get(4190), "\\tposy");
            writeWord(out, format.get(4180), 1, "\\tposxl", "\\tposxc", "\\tposxr", "\\tposxi", "\\tposxo");
            writeWord(out, format.get(4200), 1, "\\tposyt", "\\tposyc", "\\tposyb", "\\tposyin", "\\tposyout");
            writeValue(out, format.get(4220), "\\tdfrmtxtLeft");
            writeValue(out, format.get(4280), "\\tdfrmtxtRight");
            writeValue(out, format.get(4210), "\\tdfrmtxtTop");
            writeValue(out, format.get(4270), "\\tdfrmtxtBottom");
        }
        int cellCount = 0;
        for (TableCell cell = first; cell != null; cell = cell.getNextCell()) {
            // Spans are summed so that the equal share in cellWidth divides by grid columns, not
            // by cells.
            cellCount += CellUtil.getColumnSpan(cell);
        }
        // Each \cellx is an absolute right edge. With left 0, before 0 and widths 2000 and 3000,
        // the edges are 2000 and 5000.
        int right = left + before;
        for (TableCell cell = first; cell != null; cell = cell.getNextCell()) {
            CellProperties cellFormat = cell.getCellProperties();
            if (cellFormat != null) {
                writeMerge(out, cellFormat.getInt(3030, 0), "\\clmgf", "\\clmrg");
                writeMerge(out, cellFormat.getInt(3040, 0), "\\clvmgf", "\\clvmrg");
            }
            // The cell's own borders (3110 top, 3120 left, 3130 bottom, 3140 right), else the row's:
            // its outer ones (4050 top, 4060 left, 4070 bottom, 4080 right) at the table's edges and
            // its inside ones (4090 between rows, 4100 between cells) elsewhere.
            writeBorder(this.context, "\\clbrdrt", border(cellFormat, 3110, format, row.isFirstChild() ? 4050 : 4090));
            writeBorder(this.context, "\\clbrdrl", border(cellFormat, 3120, format, cell == first ? 4060 : 4100));
            writeBorder(this.context, "\\clbrdrb", border(cellFormat, 3130, format, row.isLastChild() ? 4070 : 4090));
            writeBorder(this.context, "\\clbrdrr", border(cellFormat, 3140, format, cell.getNextCell() == null ? 4080 : 4100));
            writeShading(this.context, cellFormat != null ? cellFormat.get(3170) : null);
            if (cellFormat != null) {
                // The cell's own margins (3070 top, 3090 left, 3080 bottom, 3100 right) and the vertical
                // alignment of its text (3060: 0 top, 1 centre, 2 bottom).
                writePadding(out, cellFormat, new int[] {3070, 3090, 3080, 3100}, "\\clpad");
                Object vertical = cellFormat.get(3060);
                if (vertical instanceof Integer && ((Integer) vertical).intValue() >= 0 && ((Integer) vertical).intValue() < 3) {
                    // Values 0, 1 and 2 pick \clvertalt, \clvertalc and \clvertalb.
                    out.writeKeyword("\\clvertal" + "tcb".charAt(((Integer) vertical).intValue()));
                }
            }
            // A cell spanning grid columns is one cell to its right edge: the reader finds the columns it spans
            // from the other rows' cell edges.
            int span = CellUtil.getColumnSpan(cell);
            int width = cellWidth(cellFormat, row, cellCount, span);
            out.writeKeyword("\\cellx", right + width);
            right += width;
        }
    }

    static Edge border(CellProperties cellFormat, int cellKey, Config rowFormat, int rowKey) {
        // A cell value that isn't an Edge falls back to the row's border.
        Object edge = cellFormat != null ? cellFormat.get(cellKey) : null;
        if (!(edge instanceof Edge) && rowFormat != null) {
            edge = rowFormat.get(rowKey);
        }
        return edge instanceof Edge ? (Edge) edge : null;
    }

    /** A border: its side's control word, the line style (\\brdrs single and the others it maps), width (twips), space from the text and color. */
    static void writeBorder(RtfContext context, String side, Edge edge) {
        RtfBuilder out = context.getBuilder();
        // A missing or invisible border writes nothing, not even the side word.
        if (edge == null || !edge.isVisible()) {
            return;
        }
        out.writeKeyword(side);
        switch (edge.getLineStyle()) {
            case 3:
                out.writeKeyword("\\brdrdb");
                break;
            case 6:
                out.writeKeyword("\\brdrdot");
                break;
            case 7:
                out.writeKeyword("\\brdrdash");
                break;
            default:
                out.writeKeyword("\\brdrs");
                break;
        }
        // The width is in twips and at least 1. For example, 0.5pt gives 10, and 0.01pt rounds to
        // 0, so 1 is written.
        out.writeKeyword("\\brdrw", Math.max(1, (int) Math.round(edge.getLineWidth() * 20)));
        // The space between the border and the text (points), in twips.
        if (edge.getPadding() > 0) {
            out.writeKeyword("\\brsp", (int) Math.round(edge.getPadding() * 20));
        }
        app.stream.ResultValue color = edge.getColor();
        if (color != null && color.getAlpha() != 0 && color != app.stream.ResultValue.AUTO) {
            out.writeKeyword("\\brdrcf", context.getColorIndex(color));
        }
    }

    /**
     * A cell's shading (a FillSpec): \\clcbpat for its fill colour and \\clcfpat for its pattern's colour, added to the
     * colour table, and \\clshdng for a percentage pattern, as ShadingRange.of a paragraph's; nothing for no shading.
     */
    private static void writeShading(RtfContext context, Object shading) {
        if (shading instanceof FillSpec && !((FillSpec) shading).getBackColor().isUnset()) {
            context.getBuilder().writeKeyword("\\clcbpat", context.getColorIndex(ShadingRange.colorOf(((FillSpec) shading).getBackColor())));
        }
        if (shading instanceof FillSpec && !((FillSpec) shading).getForeColor().isUnset()) {
            context.getBuilder().writeKeyword("\\clcfpat", context.getColorIndex(ShadingRange.colorOf(((FillSpec) shading).getForeColor())));
        }
        int percent = shading instanceof FillSpec ? RtfParagraphUtil.percentOf(((FillSpec) shading).getPattern()) : -1;
        if (percent > 0) {
            // The percentage is written in hundredths, so 25 gives 2500.
            context.getBuilder().writeKeyword("\\clshdng", percent * 100);
        }
    }

    /** The margins set of the keys (top, left, bottom, right) in twips: prefix + t, l, b, r and its unit word (3: twips). */
    private static void writePadding(RtfBuilder out, AttributeBag format, int[] keys, String prefix) {
        for (int side = 0; side < 4; side++) {
            Object value = format.get(keys[side]);
            if (value instanceof Integer) {
                out.writeKeyword(prefix + "tlbr".charAt(side), ((Integer) value).intValue());
                // Each side written is followed by its unit word, 3 (twips).
                out.writeKeyword(prefix + "f" + "tlbr".charAt(side), 3);
            }
        }
    }

    /** The word of an integer value, by the value less the first value's. */
    private static void writeWord(RtfBuilder out, Object value, int first, String... words) {
        // The value less first picks the word. For example, with first 1 a value of 3 picks the
        // third word. Values out of range write nothing.
        if (value instanceof Integer && ((Integer) value).intValue() >= first && ((Integer) value).intValue() - first < words.length) {
            out.writeKeyword(words[((Integer) value).intValue() - first]);
        }
    }

    private static void writeValue(RtfBuilder out, Object value, String keyword) {
        if (value instanceof Integer) {
            out.writeKeyword(keyword, ((Integer) value).intValue());
        }
    }

    private static void writeMerge(RtfBuilder out, int merge, String first, String merged) {
        // 1 marks the first cell of a merge and 2 a merged cell. Any other value writes nothing.
        if (merge == 1) {
            out.writeKeyword(first);
        } else if (merge == 2) {
            out.writeKeyword(merged);
        }
    }

    /**
     * The laid-out width (3010), else a preferred width in twips (3020), else an equal share of the
     * section's text width for each grid column the cell spans (of the row's column count).
     */
    private static int cellWidth(CellProperties format, FieldNode row, int cellCount, int span) {
        if (format != null) {
            int width = format.getWidth();
            if (width > 0) {
                return width;
            }
            Object preferred = format.get(3020);
            if (preferred instanceof Integer && ((Integer) preferred).intValue() > 0) {
                return ((Integer) preferred).intValue();
            }
        }
        // Without a section the text width is 9360. A section's column width is multiplied by 20
        // to give twips.
        int textWidth = 9360;
        ParagraphMarker section = (ParagraphMarker) row.getAncestorByType(2);
        if (section != null) {
            textWidth = Math.round(section.getPageSetup().columnWidth() * 20);
        }
        // For example, 9360 over 4 columns is 2340, so a span of 2 gives 4680. The max(1) calls
        // guard a count of 0 and keep a share of at least 1.
        return Math.max(1, textWidth / Math.max(1, cellCount)) * span;
    }
}
