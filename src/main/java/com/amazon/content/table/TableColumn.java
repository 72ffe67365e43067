package com.amazon.content.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of a table: its cells from top to bottom.
 */
public class TableColumn {
    private final List<TableCell> cells = new ArrayList<>();

    /**
     * The live list. Callers add cells through it, top row first.
     */
    public List<TableCell> getCells() {
        return cells;
    }
}
