package com.calnodor.layout;

import common.ByteStreamWriter;

/**
 * Builds the PAPX of a table row's end mark: the row-end paragraph properties followed by the
 * row's table properties, sprmTDefTable (MS-DOC 2.6.6: the cell count, the cell boundaries from
 * the cells' widths, and a TC for each cell holding its merges and borders), sprmTDxaGapHalf
 * (the cells' margin), the row's other default cell margins, alignment, preferred width, the grid
 * left out before and after its cells, can't split flag and height, the cells' shading, a floating table's position, and each cell's vertical alignment, margins and borders in a colour no ico gives.
 */
class PieceLister {
    /** The width given to a cell that has none (one inch). */
    private static final int DEFAULT_WIDTH = 1440;

    private final Mapper mapper;

    PieceLister(Mapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Widths, boundaries, TCs, shadings and per-cell sprms all follow the same cell order, so itc
     * n is always the nth cell.
     */
    PropertyRecord build(FieldNode row, PropertyRecord rowEnd, ByteStreamWriter data, TableContext table) {
        java.util.ArrayList<Integer> widths = new java.util.ArrayList<>();
        for (TableCell cell = row.getFirstCell(); cell != null; cell = cell.getNextCell()) {
            int width = cell.getCellFormat().getWidth();
            // A cell merged into the one before it (3030 = 2, the rest of a grid span) keeps its own width:
            // the first cell's width is the merged cells' (Table.mergeCells adds them).
            widths.add(width > 0 || cell.getCellFormat().getHorizontalMerge() == 2 ? width : DEFAULT_WIDTH);
        }
        int count = widths.size();
        SprmBuffer operand = new SprmBuffer();
        operand.raw(new byte[] {(byte) count});
        // The first cell's left edge: the row's left edge (CellWidthGrid.leftOf: its indent less the first cell's left
        // margin, written below, as DocumentReader.normalizeCellOffsets adds it), after the grid it leaves out (4250, or
        // its columns' width; written below as sprmTWidthBefore).
        int before = RowGridCursor.getSkippedWidth(row, false);
        int x = CellWidthGrid.leftOf(row) + before;
        // There are count + 1 boundaries: the left edge, then each cell's right edge. Cells of
        // 1440 and 2880 from x = 0 give 0, 1440, 4320.
        operand.put16(x);
        for (int width : widths) {
            x += width;
            operand.put16(x);
        }
        Config format = row.getRowFormat();
        java.util.ArrayList<Edge> edges = new java.util.ArrayList<>();
        for (TableCell cell = row.getFirstCell(); cell != null; cell = cell.getNextCell()) {
            // TC80: its TCGRF gives the merges (horzMerge bits 0-1: 1 first, 2 merged; vertMerge bits
            // 5-6: 3 first, 1 merged) from 3030/3040 (1 first, 2 merged); wWidth stays 0.
            int horizontal = cell.getCellFormat().getInt(3030, 0);
            // 3040 is clamped to 0-2 and mapped as 0 to 0, 1 (first) to 3, and 2 (merged) to 1.
            int vertical = new int[] {0, 3, 1}[Math.max(0, Math.min(2, cell.getCellFormat().getInt(3040, 0)))];
            // Horizontal 1 with vertical first gives 1 | 3 << 5 = 0x61.
            int grf = Math.max(0, Math.min(2, horizontal)) | vertical << 5;
            // A TC80 is 20 bytes: TCGRF (2), wWidth (2, left 0), then four 4-byte Brc80s at
            // offsets 4, 8, 12 and 16.
            byte[] tc = new byte[20];
            tc[0] = (byte) grf;
            tc[1] = (byte) (grf >> 8);
            // brcTop, brcLeft, brcBottom, brcRight: the cell's own borders, else the row's (RtfTableWriter.border).
            // (Kept in edges for sprmTSetBrc, below.)
            edges.add(RtfTableWriter.border(cell.getCellFormat(), 3110, format, row.isFirstChild() ? 4050 : 4090));
            edges.add(RtfTableWriter.border(cell.getCellFormat(), 3120, format, cell == row.getFirstCell() ? 4060 : 4100));
            edges.add(RtfTableWriter.border(cell.getCellFormat(), 3130, format, row.isLastChild() ? 4070 : 4090));
            edges.add(RtfTableWriter.border(cell.getCellFormat(), 3140, format, cell.getNextCell() == null ? 4080 : 4100));
            for (int side = 0; side < 4; side++) {
                // The four edges just added, in the order top, left, bottom, right.
                putBrc(tc, 4 + side * 4, edges.get(edges.size() - 4 + side));
            }
            operand.raw(tc);
        }
        byte[] def = operand.toArray();
        SprmBuffer b = new SprmBuffer();
        // The row-end paragraph's own sprms come first, and the table sprms follow them.
        b.raw(rowEnd.grpprl);
        // The TDefTableOperand's size counts the bytes after it plus 1.
        b.put16(0xD608);
        b.put16(def.length + 1);
        b.raw(def);
        // sprmTDxaGapHalf: the cells' left and right margin, the row's (4020).
        b.add16(0x9602, row.getRowFormat().getCellPadding());
        // sprmTCellPaddingDefault: the row's other default cell margins (4300 top, 4310 bottom, 4320 right).
        addPadding(b, 0xD634, 0, 1, 0, format.get(4300));
        addPadding(b, 0xD634, 0, 1, 2, format.get(4310));
        addPadding(b, 0xD634, 0, 1, 3, format.get(4320));
        // sprmTJc90: the row's alignment (4010: 0 left, 1 centre, 2 right).
        b.addInt(0x5400, format.get(4010), 2);
        // sprmTTableWidth: the table's preferred width (4230): ftsWidth (1 auto, 2 percent in fiftieths, 3 twips), wWidth.
        if (format.get(4230) instanceof Length) {
            Length width = (Length) format.get(4230);
            // Percent widths are written in fiftieths: getPercent 100 gives 5000.
            b.add8(0xF614, width.getType()).put16(width.isPercent() ? (int) Math.round(width.getPercent() * 50) : width.getValue());
        }
        // sprmTWidthBefore, sprmTWidthAfter: the width of the grid left out before (4250) and after (4260) the
        // row's cells, else of the grid columns it leaves out (RowGridCursor.getSkippedWidth), an FtsWWidth_TablePart: ftsWidth 3 (twips), wWidth.
        int after = RowGridCursor.getSkippedWidth(row, true);
        // Written only when positive, so a row that leaves no grid out has neither sprm.
        if (before > 0) {
            b.add8(0xF617, 3).put16(before);
        }
        if (after > 0) {
            b.add8(0xF618, 3).put16(after);
        }
        // sprmTFCantSplit: the row may not break across pages (4040).
        b.addToggle(0x3403, format.get(4040));
        // sprmTDyaRowHeight: the row's height (4120), negative when exact and 0 when auto (4110: 0 at least,
        // 1 exact, 2 auto; unset, at least as the layout takes it, Config.getDefault).
        if (format.get(4120) != null) {
            // An unset 4110 falls back to the layout's default rule.
            int rule = format.getInt(4110, ((Integer) Config.getDefault(4110)).intValue());
            // An exact 360 twips is written as -360, and auto writes 0 whatever the height.
            b.add16(0x9407, rule == 2 ? 0 : rule == 1 ? -format.getHeightValue() : format.getHeightValue());
        }
        // A floating table's position (TableParser.readPosition): sprmTPc, what x and y are measured from
        // (4150, 4160: 0 margin, 1 page, 2 column or paragraph; PositionCodeOperand pcVert in bits 4-5 with
        // 0 margin, 1 page, 2 paragraph, pcHorz in bits 6-7 with 0 column, 1 margin, 2 page); sprmTDxaAbs and
        // sprmTDyaAbs, x and y (4170, 4190) or their alignments (4180, 4200: 1 left or top ... 5 outside, as
        // XAS -4 centre ... -16 outside and YAS -4 top ... -20 outside); and the distances from the text
        // (sprmTDxaFromText 4220 left, sprmTDxaFromTextRight 4280, sprmTDyaFromText 4210 top,
        // sprmTDyaFromTextBottom 4270).
        if (format.get(4150) != null || format.get(4160) != null) {
            // 4150 maps 0 to 1, 1 to 2 and 2 to 0 for pcHorz, and values above 2 count as 2. A
            // page vertical (1) with a page horizontal (1) gives 1 << 4 | 2 << 6 = 0x90.
            b.add8(0x360D, Math.min(2, format.getInt(4160, 0)) << 4 | new int[] {1, 2, 0}[Math.min(2, format.getInt(4150, 0))] << 6);
        }
        if (format.get(4170) != null || format.get(4180) != null) {
            // An alignment wins over x: 1 gives 0 (left), 2 gives -4 (centre), and 5 gives -16.
            b.add16(0x940E, format.getInt(4180, 0) > 0 ? -4 * (format.getInt(4180, 0) - 1) : format.getInt(4170, 0));
        }
        if (format.get(4190) != null || format.get(4200) != null) {
            // Unlike x, y's alignment is not offset by 1: 1 gives -4 (top), and 5 gives -20.
            b.add16(0x940F, format.getInt(4200, 0) > 0 ? -4 * format.getInt(4200, 0) : format.getInt(4190, 0));
        }
        b.addInt(0x9410, format.get(4220), 2);
        b.addInt(0x941E, format.get(4280), 2);
        b.addInt(0x9411, format.get(4210), 2);
        b.addInt(0x941F, format.get(4270), 2);
        // sprmTDefTableShd: the cells' shading (3170), a Shd each, when a cell has one.
        SprmBuffer shadings = new SprmBuffer();
        boolean shaded = false;
        for (TableCell cell = row.getFirstCell(); cell != null; cell = cell.getNextCell()) {
            // Every cell gets a Shd, shaded or not, so the nth Shd lines up with the nth cell.
            shadings.raw(shd(cell.getCellFormat().get(3170)));
            shaded |= cell.getCellFormat().get(3170) instanceof FillSpec;
        }
        // The sprm is left out when no cell has a FillSpec.
        if (shaded) {
            b.addBytes(0xD612, shadings.toArray());
        }
        int itc = 0;
        // itc counts the cells in TC order, so the edges from itc * 4 are this cell's.
        for (TableCell cell = row.getFirstCell(); cell != null; cell = cell.getNextCell(), itc++) {
            CellProperties props = cell.getCellFormat();
            // sprmTVertAlign: the vertical alignment of the cell's text (3060: 0 top, 1 centre, 2 bottom).
            if (props.get(3060) instanceof Integer) {
                // itcLim is exclusive, so the range is this cell only.
                b.addBytes(0xD62C, new byte[] {(byte) itc, (byte) (itc + 1), (byte) props.getInt(3060, 0)});
            }
            // sprmTCellPadding: the cell's own margins (3070 top, 3090 left, 3080 bottom, 3100 right).
            addPadding(b, 0xD632, itc, itc + 1, 0, props.get(3070));
            addPadding(b, 0xD632, itc, itc + 1, 1, props.get(3090));
            addPadding(b, 0xD632, itc, itc + 1, 2, props.get(3080));
            addPadding(b, 0xD632, itc, itc + 1, 3, props.get(3100));
            // sprmTSetBrc: the cell's borders whose colour no ico gives, in full.
            for (int side = 0; side < 4; side++) {
                addBrc(b, itc, side, edges.get(itc * 4 + side));
            }
        }
        return new PropertyRecord(rowEnd.istd, b.toArray());
    }

    /**
     * A cell margin in twips, when set, as a CSSAOperand of the cells from itcFirst to itcLim: its side
     * (0 top, 1 left, 2 bottom, 3 right, as grfbrc bit 1, 2, 4 or 8), ftsWidth 3 (twips) and the width.
     */
    private static void addPadding(SprmBuffer b, int opcode, int itcFirst, int itcLim, int side, Object margin) {
        // Only an Integer margin is written; unset or other values add nothing.
        if (margin instanceof Integer) {
            int width = ((Integer) margin).intValue();
            // A right margin of 100 twips on cell 0 gives bytes 0, 1, 8, 3, 100, 0.
            b.addBytes(opcode, new byte[] {(byte) itcFirst, (byte) itcLim, (byte) (1 << side), 3, (byte) width, (byte) (width >> 8)});
        }
    }

    /**
     * A drawn border whose colour is none of the 16 of a Brc80's ico (putBrc writes it auto) as sprmTSetBrc of the
     * cell itc: itcFirst, itcLim, bordersToApply (1 top, 2 left, 4 bottom, 8 right) and a Brc: cv (a COLORREF),
     * width in eighths of a point, line style, and space in points with the shadow and frame bits, as in the Brc80.
     */
    private static void addBrc(SprmBuffer b, int itc, int side, Edge edge) {
        byte[] brc = new byte[4];
        putBrc(brc, 0, edge);
        // Only an edge that was drawn (style set) whose ico stayed 0 although its colour is opaque
        // and not AUTO, so a colour outside the 16.
        if (brc[1] != 0 && brc[2] == 0 && edge.getColor().getAlpha() != 0 && edge.getColor() != app.stream.ResultValue.AUTO) {
            app.stream.ResultValue cv = edge.getColor();
            // 11 bytes: the 3 target bytes, then an 8-byte Brc holding cv (red, green, blue, 0),
            // the Brc80's width, style and space bytes, and a last 0 byte.
            b.addBytes(0xD62F, new byte[] {(byte) itc, (byte) (itc + 1), (byte) (1 << side), (byte) cv.getRed(), (byte) cv.getGreen(), (byte) cv.getBlue(), 0, brc[0], brc[1], brc[3], 0});
        }
    }

    /**
     * A shading (a FillSpec) as a Shd: the pattern and fill colours as COLORREFs (fAuto 0xFF when unset)
     * and the pattern (ipat, as the readers number w:shd's val); no fill, a Shd of auto colours and clear.
     */
    static byte[] shd(Object shading) {
        // By default both colours are auto (0xFF in each COLORREF's fourth byte) and the pattern
        // is 0.
        byte[] shd = {0, 0, 0, (byte) 0xFF, 0, 0, 0, (byte) 0xFF, 0, 0};
        if (shading instanceof FillSpec) {
            FillSpec fill = (FillSpec) shading;
            app.stream.ArgbColor[] colors = {fill.getForeColor(), fill.getBackColor()};
            for (int i = 0; i < 2; i++) {
                // An unset colour keeps its auto COLORREF.
                if (!colors[i].isUnset()) {
                    shd[i * 4] = (byte) colors[i].getRed();
                    shd[i * 4 + 1] = (byte) colors[i].getGreen();
                    shd[i * 4 + 2] = (byte) colors[i].getBlue();
                    shd[i * 4 + 3] = 0;
                }
            }
            // Bytes 8-9 hold ipat; only the low byte is written, and the high one stays 0.
            shd[8] = (byte) fill.getPattern();
        }
        return shd;
    }

    /** A drawn border as a Brc80: its width in eighths of a point, line style, color index (ico, 0 auto) and space in points. */
    static void putBrc(byte[] tc, int at, Edge edge) {
        // A null or hidden edge leaves the four bytes as they were, zero in a new array.
        if (edge != null && edge.isVisible()) {
            // Eighths of a point: 0.75 pt gives 6, and 1.5 pt gives 12.
            tc[at] = (byte) Math.round(edge.getLineWidth() * 8);
            tc[at + 1] = (byte) edge.getLineStyle();
            tc[at + 3] = (byte) edge.getPadding();
            // The 16 colours are the highlight indexes' (InlineRun.highlightIndex: 0 for any other).
            if (edge.getColor().getAlpha() != 0 && edge.getColor() != app.stream.ResultValue.AUTO) {
                // A transparent or AUTO colour leaves ico at 0 (auto).
                tc[at + 2] = ((Integer) InlineRun.highlightIndex(edge.getColor())).byteValue();
            }
        }
    }
}
