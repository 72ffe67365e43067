package com.calnodor.layout;

/**
 * Applies the conditional formats of a table style (CellRule) that match the cell RowLayoutState is
 * at, weakest first so that stronger ones win: column band, row band, first/last column, first/last
 * row, then the corner cells. Subclasses pick which of the rule's property sets goes into the target.
 */
abstract class TableRuleCallback {
    abstract AttributeBag select(CellRule rule);

    /**
     * Every matching rule is laid over the ones before it, so this order is the precedence.
     * Corners beat edges, rows (5, 7) beat columns (6, 8), and edges beat bands.
     */
    void apply(RowLayoutState state, AttributeBag target) {
        if (state.isColumnMiddle()) {
            applyRule(state, state.columnAlignment(), target);
        }
        if (state.isRowMiddle()) {
            applyRule(state, state.rowAlignment(), target);
        }
        if (state.isLeftEdge()) {
            applyRule(state, 6, target);
        }
        if (state.isRightEdge()) {
            applyRule(state, 8, target);
        }
        if (state.isTopEdge()) {
            applyRule(state, 5, target);
        }
        if (state.isBottomEdge()) {
            applyRule(state, 7, target);
        }
        if (state.isTopLeftCorner()) {
            applyRule(state, 9, target);
        }
        if (state.isTopRightCorner()) {
            applyRule(state, 10, target);
        }
        if (state.isBottomLeftCorner()) {
            applyRule(state, 11, target);
        }
        if (state.isBottomRightCorner()) {
            applyRule(state, 12, target);
        }
    }

    private void applyRule(RowLayoutState state, int index, AttributeBag target) {
        // An index the style gives no rule for is skipped.
        CellRule rule = state.cellAt(index);
        if (rule != null) {
            copy(state, index, select(rule), target);
        }
    }

    /** Lays the part's attributes (of the index) over the target's. */
    void copy(RowLayoutState state, int index, AttributeBag part, AttributeBag target) {
        part.copyTo(target);
    }
}
