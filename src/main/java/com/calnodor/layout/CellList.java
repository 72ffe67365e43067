package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The cell formats a row's format (Config) describes, in cell order: the readers build them with
 * the row (RTF \cellx, DOC table definition) and hand format i to cell i when the row ends.
 */
class CellList extends ArrayList<CellProperties> {
    CellProperties getCell(int index) {
        return get(index);
    }

    /** A copy holding copies of the formats. */
    CellList deepClone() {
        // Every format is cloned, so changing a cell in the copy leaves this list's formats
        // unchanged.
        CellList copy = new CellList();
        for (CellProperties cell : this) {
            copy.add(cell.deepClone());
        }
        return copy;
    }
}
