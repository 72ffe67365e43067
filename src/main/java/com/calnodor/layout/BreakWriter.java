package com.calnodor.layout;

/**
 * The blocks tables break the XAML flow into: Table, TableRowGroup, TableRow and TableCell
 * (ColumnSpan from the cell's grid span, attribute 3900; merged cells are skipped).
 */
class BreakWriter {
    private final XmlWriter xamlWriter;

    BreakWriter(XmlWriter xamlWriter) {
        this.xamlWriter = xamlWriter;
    }

    void startTable(Table table) {
        this.xamlWriter.startElement("Table");
        // Written before TableRowGroup opens, so it lands on Table.
        this.xamlWriter.writeAttribute("CellSpacing", "0");
        this.xamlWriter.startElement("TableRowGroup");
    }

    void endTable(Table table) {
        // Closes TableRowGroup, then Table: the two elements startTable opens.
        this.xamlWriter.endElement();
        this.xamlWriter.endElement();
    }

    void startRow(FieldNode row) {
        this.xamlWriter.startElement("TableRow");
    }

    void endRow(FieldNode row) {
        this.xamlWriter.endElement();
    }

    void startCell(TableCell cell, int span) {
        this.xamlWriter.startElement("TableCell");
        // A span of 1 or less writes no attribute, which means one column.
        if (span > 1) {
            this.xamlWriter.writeAttribute("ColumnSpan", Integer.toString(span));
        }
    }

    void endCell(TableCell cell) {
        this.xamlWriter.endElement();
    }
}
