package com.calnodor.layout;

import common.ByteStreamWriter;

/**
 * Builds the PAPX of a table row's end mark: the row-end paragraph properties followed by the
 * row's table properties, sprmTDefTable (MS-DOC 2.6.6: the cell count, the cell boundaries from
 * the cells' widths, and a TC for each cell holding its merges and borders) and sprmTDxaGapHalf
 * (the cells' margin).
 */
class PieceLister {
    /** The width given to a cell that has none (one inch). */
    private static final int DEFAULT_WIDTH = 1440;

    private final Mapper mapper;

    PieceLister(Mapper mapper) {
        this.mapper = mapper;
    }

    PropertyRecord build(FieldNode row, PropertyRecord rowEnd, ByteStreamWriter data, TableContext table) {
        java.util.ArrayList<Integer> widths = new java.util.ArrayList<>();
        for (TableCell cell = row.getFirstCell(); cell != null; cell = cell.getNextCell()) {
            int width = cell.getCellFormat().getWidth();
            widths.add(width > 0 ? width : DEFAULT_WIDTH);
        }
        int count = widths.size();
        SprmBuffer operand = new SprmBuffer();
        operand.raw(new byte[] {(byte) count});
        // The first cell's left edge: the row's indent (4340, to the first cell's text) less the cells' margin.
        int x = row.getRowFormat().getInt(4340, 108) - row.getRowFormat().getCellPadding();
        operand.put16(x);
        for (int width : widths) {
            x += width;
            operand.put16(x);
        }
        Config format = row.getRowFormat();
        for (TableCell cell = row.getFirstCell(); cell != null; cell = cell.getNextCell()) {
            // TC80: its TCGRF gives the merges (horzMerge bits 0-1: 1 first, 2 merged; vertMerge bits
            // 5-6: 3 first, 1 merged) from 3030/3040 (1 first, 2 merged); wWidth stays 0.
            int horizontal = cell.getCellFormat().getInt(3030, 0);
            int vertical = new int[] {0, 3, 1}[Math.max(0, Math.min(2, cell.getCellFormat().getInt(3040, 0)))];
            int grf = Math.max(0, Math.min(2, horizontal)) | vertical << 5;
            byte[] tc = new byte[20];
            tc[0] = (byte) grf;
            tc[1] = (byte) (grf >> 8);
            // brcTop, brcLeft, brcBottom, brcRight: the cell's own borders, else the row's (RtfTableWriter.border).
            putBrc(tc, 4, RtfTableWriter.border(cell.getCellFormat(), 3110, format, row.isFirstChild() ? 4050 : 4090));
            putBrc(tc, 8, RtfTableWriter.border(cell.getCellFormat(), 3120, format, cell == row.getFirstCell() ? 4060 : 4100));
            putBrc(tc, 12, RtfTableWriter.border(cell.getCellFormat(), 3130, format, row.isLastChild() ? 4070 : 4090));
            putBrc(tc, 16, RtfTableWriter.border(cell.getCellFormat(), 3140, format, cell.getNextCell() == null ? 4080 : 4100));
            operand.raw(tc);
        }
        byte[] def = operand.toArray();
        SprmBuffer b = new SprmBuffer();
        b.raw(rowEnd.grpprl);
        b.put16(0xD608);
        b.put16(def.length + 1);
        b.raw(def);
        // sprmTDxaGapHalf: the cells' left and right margin, the row's (4020).
        b.add16(0x9602, row.getRowFormat().getCellPadding());
        return new PropertyRecord(rowEnd.istd, b.toArray());
    }

    /** A drawn border as a Brc80: its width in eighths of a point, line style, color index (ico, 0 auto) and space in points. */
    private static void putBrc(byte[] tc, int at, Edge edge) {
        if (edge != null && edge.isVisible()) {
            tc[at] = (byte) Math.round(edge.getLineWidth() * 8);
            tc[at + 1] = (byte) edge.getLineStyle();
            tc[at + 3] = (byte) edge.getPadding();
            // The 16 colours are the highlight indexes' (InlineRun.highlightIndex: 0 for any other).
            if (edge.getColor().getAlpha() != 0 && edge.getColor() != app.stream.ResultValue.AUTO) {
                tc[at + 2] = ((Integer) InlineRun.highlightIndex(edge.getColor())).byteValue();
            }
        }
    }
}
