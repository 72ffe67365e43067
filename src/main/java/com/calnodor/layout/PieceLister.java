package com.calnodor.layout;

import common.ByteStreamWriter;

/**
 * Builds the PAPX of a table row's end mark: the row-end paragraph properties followed by the
 * row's table properties, sprmTDefTable (MS-DOC 2.6.6: the cell count, the cell boundaries from
 * the cells' widths, and a TC for each cell holding its merges).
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
        int x = 0;
        operand.put16(x);
        for (int width : widths) {
            x += width;
            operand.put16(x);
        }
        for (TableCell cell = row.getFirstCell(); cell != null; cell = cell.getNextCell()) {
            // TC80: its TCGRF gives the merges (horzMerge bits 0-1: 1 first, 2 merged; vertMerge bits
            // 5-6: 3 first, 1 merged) from 3030/3040 (1 first, 2 merged); the rest stays 0.
            int horizontal = cell.getCellFormat().getInt(3030, 0);
            int vertical = new int[] {0, 3, 1}[Math.max(0, Math.min(2, cell.getCellFormat().getInt(3040, 0)))];
            int grf = Math.max(0, Math.min(2, horizontal)) | vertical << 5;
            byte[] tc = new byte[20];
            tc[0] = (byte) grf;
            tc[1] = (byte) (grf >> 8);
            operand.raw(tc);
        }
        byte[] def = operand.toArray();
        SprmBuffer b = new SprmBuffer();
        b.raw(rowEnd.grpprl);
        b.put16(0xD608);
        b.put16(def.length + 1);
        b.raw(def);
        return new PropertyRecord(rowEnd.istd, b.toArray());
    }
}
