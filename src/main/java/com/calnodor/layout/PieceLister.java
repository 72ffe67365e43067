package com.calnodor.layout;

import common.ByteStreamWriter;

/**
 * Builds the PAPX of a table row's end mark: the row-end paragraph properties followed by the
 * row's table properties, sprmTDefTable (MS-DOC 2.6.6: the cell count, the cell boundaries from
 * the cells' widths, and a default TC for each cell).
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
        for (int i = 0; i < count; i++) {
            operand.raw(new byte[20]);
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
