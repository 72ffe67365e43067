package com.calnodor.layout;

/**
 * Writes the table structure of one story for the RTF writer: it counts the open tables (the
 * \itap depth of the paragraphs; more than one means nested) and writes row definitions. A
 * top-level row's definition (\trowd ... \cellx) goes before its first paragraph and again in the
 * group that ends the row; a nested row's goes only in \*\nesttableprops before \nestrow.
 */
class RtfTableWriter {
    private final RtfContext context;
    private int depth;
    private FieldNode pendingRow;

    RtfTableWriter(RtfContext context) {
        this.context = context;
    }

    void startTable(Table table) {
        this.depth++;
    }

    void endTable() {
        if (this.depth > 0) {
            this.depth--;
        }
        this.pendingRow = null;
    }

    void startRow(FieldNode row) {
        this.pendingRow = row;
    }

    /** Before a paragraph's properties: the definition of a top-level row goes before its first paragraph. */
    void beginParagraph() {
        if (this.pendingRow != null && !isNested()) {
            writeRowProperties(this.pendingRow);
            this.context.getBuilder().newLine();
        }
        this.pendingRow = null;
    }

    int getDepth() {
        return this.depth;
    }

    boolean isNested() {
        return this.depth > 1;
    }

    /** \trowd, the row's gap, indent, alignment, height and header flag, then each cell's merge flags and right edge. */
    void writeRowProperties(FieldNode row) {
        RtfBuilder out = this.context.getBuilder();
        Config format = row.getRowFormat();
        out.writeKeyword("\\trowd");
        TableCell first = row.getFirstCell();
        CellProperties firstFormat = first != null ? first.getCellProperties() : null;
        int gap = firstFormat != null ? firstFormat.getInt(3090, 108) : 108;
        out.writeKeyword("\\trgaph", gap);
        out.writeKeyword("\\trleft", -gap);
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
            int height = format.getHeightValue();
            switch (format.getRowHeightRule()) {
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
        }
        int cellCount = 0;
        for (TableCell cell = first; cell != null; cell = cell.getNextCell()) {
            cellCount++;
        }
        int right = -gap;
        for (TableCell cell = first; cell != null; cell = cell.getNextCell()) {
            CellProperties cellFormat = cell.getCellProperties();
            if (cellFormat != null) {
                writeMerge(out, cellFormat.getInt(3030, 0), "\\clmgf", "\\clmrg");
                writeMerge(out, cellFormat.getInt(3040, 0), "\\clvmgf", "\\clvmrg");
            }
            right += cellWidth(cellFormat, row, cellCount);
            out.writeKeyword("\\cellx", right);
        }
    }

    private static void writeMerge(RtfBuilder out, int merge, String first, String merged) {
        if (merge == 1) {
            out.writeKeyword(first);
        } else if (merge == 2) {
            out.writeKeyword(merged);
        }
    }

    /** The laid-out width (3010), else a preferred width in twips (3020), else an equal share of the section's text width. */
    private static int cellWidth(CellProperties format, FieldNode row, int cellCount) {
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
        int textWidth = 9360;
        ParagraphMarker section = (ParagraphMarker) row.getAncestorByType(2);
        if (section != null) {
            textWidth = Math.round(section.getPageSetup().columnWidth() * 20);
        }
        return Math.max(1, textWidth / Math.max(1, cellCount));
    }
}
