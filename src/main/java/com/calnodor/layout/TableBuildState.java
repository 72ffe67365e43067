package com.calnodor.layout;

/**
 * The table that a DocumentBuilder is building. State 1: the table is started and no row is open
 * (text written now ends the table); 2: a row is open and no cell; 3: a cell is open and the
 * builder's cursor is in it. The table goes before the paragraph the builder was in, and the
 * cursor returns to that paragraph when the table ends.
 */
class TableBuildState {
    private final DocumentBuilder builder;
    private Table table;
    private FieldNode row;
    private TableCell cell;
    private ElementNode followingParagraph;
    private int state;

    TableBuildState(DocumentBuilder builder) {
        this.builder = builder;
    }

    int getState() {
        return this.state;
    }

    Table startTable() throws Exception {
        // The paragraph the builder is in when the table starts. endTable moves the cursor back to
        // it.
        this.followingParagraph = this.builder.getCurrentRun();
        this.table = new Table(this.builder.getDocument());
        // The table goes before that paragraph, so the text that follows stays after the table.
        this.builder.insertBeforeParagraph(this.table);
        this.state = 1;
        return this.table;
    }

    FieldNode startRow() throws Exception {
        // Starting a row closes an open cell. A row that is already open is not ended; the new row
        // is appended after it.
        if (this.state == 3) {
            endCell();
        }
        this.row = new FieldNode(this.builder.getDocument(), this.builder.getCharProps());
        this.table.appendChild(this.row);
        this.state = 2;
        return this.row;
    }

    TableCell insertCell() throws Exception {
        // A cell inserted while no row is open starts a row first.
        if (this.state == 1) {
            startRow();
        }
        if (this.state == 3) {
            endCell();
        }
        this.cell = new TableCell(this.builder.getDocument(), this.builder.getParaProps());
        this.row.appendChild(this.cell);
        // Each new cell gets one empty paragraph, and the cursor moves into it so that text
        // written next lands in the cell.
        ElementNode paragraph = new ElementNode(this.builder.getDocument(), this.builder.getStyleProps(), this.builder.getFormatContext());
        this.cell.appendChild(paragraph);
        this.builder.moveToNode(paragraph);
        this.state = 3;
        return this.cell;
    }

    void endCell() {
        this.cell = null;
        this.state = 2;
    }

    FieldNode endRow() throws Exception {
        // The check comes before endCell, so a row whose only cell is still open can be ended.
        if (this.row == null || this.row.getFirstChild() == null) {
            throw new IllegalStateException("Cannot end a row while no cell was inserted.");
        }
        if (this.state == 3) {
            endCell();
        }
        FieldNode ended = this.row;
        this.row = null;
        this.state = 1;
        return ended;
    }

    Table endTable() throws Exception {
        // An open row, or an open cell, is ended along with the table.
        if (this.state != 1) {
            endRow();
        }
        // A table with no rows is refused, and the cursor stays where it is.
        if (!this.table.hasChildNodes()) {
            throw new IllegalStateException("A table must have at least one row.");
        }
        this.builder.moveToNode(this.followingParagraph);
        // 0: no table is being built.
        this.state = 0;
        return this.table;
    }
}
