package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * A table row as TableLayoutEngine lays it out: its leading grid, its cells and its trailing grid,
 * and the number of grid columns the leading grid and the cells take.
 */
class RowLayout {
    private final CellSpan gridBefore;
    private final CellSpan gridAfter;
    private final List<CellSpan> cells = new ArrayList<>();
    private int gridCount;

    /** The content of the cells is not measured here, so their min content width is 0. */
    RowLayout(FieldNode row, boolean fempl) {
        Config props = row.getProps();
        gridBefore = new CellSpan(props.getGridBeforeCount(), Length.fromTwips(props.getGridBeforeWidth()), 0);
        gridAfter = new CellSpan(props.getGridAfterCount(), Length.fromTwips(props.getGridAfterWidth()), 0);
        // gridCount starts with the leading grid and then adds each cell's span, folded cells
        // included; the trailing grid is not counted.
        gridCount = gridBefore.getSpan();
        boolean merging = false;
        for (TableCell cell : row.getRanges()) {
            CellProperties state = cell.getState();
            // A grid span below 1 counts as 1.
            CellSpan span = new CellSpan(Math.max(1, state.getGridSpan()), state.getPreferredWidth(), 0);
            gridCount += span.getSpan();
            // A cell merged into the one before it (after a restart) widens that cell's span: the layout is
            // written back once such cells are removed (TableLayoutEngine.resolveMergeState).
            merging = state.getMergeType() == 1 || (state.getMergeType() == 2 && merging);
            // A continuing cell with no restart before it in this row stays a cell of its own.
            // Since merging only turns true after a restart has been added, cells is never empty
            // here.
            if (state.getMergeType() == 2 && merging) {
                // For example, a restart spanning 1 followed by two continuations spanning 1 gives
                // one cell spanning 3.
                CellSpan restart = cells.get(cells.size() - 1);
                restart.setSpan(restart.getSpan() + span.getSpan());
            } else {
                cells.add(span);
            }
        }
    }

    CellSpan getGridBefore() {
        return gridBefore;
    }

    CellSpan getGridAfter() {
        return gridAfter;
    }

    List<CellSpan> getCells() {
        return cells;
    }

    int getGridCount() {
        return gridCount;
    }

    void setGridCount(int count) {
        gridCount = count;
    }

    /** The grid columns the cells take from the given cell on. */
    int getSpanFrom(int cellIndex) {
        int sum = 0;
        // An index at or past the cell count gives 0.
        for (int i = cellIndex; i < cells.size(); i++) {
            sum += cells.get(i).getSpan();
        }
        return sum;
    }
}
