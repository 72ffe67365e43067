package com.calnodor.layout;

/**
 * The save pass's check of table nesting: the formats whose save flags lack 256 (block-stack
 * writing) cannot hold a table inside a table cell, so a nested table's cells are counted and a
 * warning is given once per story. Tables, rows and cells are otherwise kept as they are.
 */
class ObjectWriter {
    private final int saveFlags;
    private final MessageSink warnings;
    private int tableDepth;
    private boolean warned;

    ObjectWriter(int saveFlags, MessageSink warnings) {
        this.saveFlags = saveFlags;
        this.warnings = warnings;
    }

    int startTable(Table table) {
        this.tableDepth++;
        // A depth above 1 means a table inside a table cell. warned belongs to this writer, so the
        // warning is given at most once per instance, and only when a sink is given.
        if (this.tableDepth > 1 && (this.saveFlags & 256) == 0 && !this.warned && this.warnings != null) {
            this.warned = true;
            this.warnings.warn(new CssError(1, 18, "Nested tables are not supported by the save format and are written as they are."));
        }
        return 0;
    }

    /**
     * Must pair with startTable, or later tables are taken as nested.
     */
    int endTable(Table table) {
        this.tableDepth--;
        return 0;
    }

    int startRow(FieldNode row) {
        return 0;
    }

    int endRow(FieldNode row) {
        return 0;
    }

    /** A cell is kept as it is. */
    int visitChart(TableCell cell) {
        return 0;
    }
}
