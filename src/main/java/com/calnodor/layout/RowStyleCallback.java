package com.calnodor.layout;

/**
 * Applies the matching conditional formats of a table style: their cell attributes. A part's borders are those of the
 * region it covers: a row part (row bands 2/4, first/last row 5/7) gives its left border to the row's first cell and its
 * right to its last, a column part (column bands 1/3, first/last column 6/8) its top to the first row's cell and its
 * bottom to the last row's; the cells between take the part's insideV (3210) or insideH (3200).
 */
class RowStyleCallback extends TableRuleCallback {
    @Override
    AttributeBag select(CellRule rule) {
        return rule.getCellProperties();
    }

    @Override
    void copy(RowLayoutState state, int index, AttributeBag part, AttributeBag target) {
        // Works on a deep clone so that removing or replacing sides never changes the style's own
        // part.
        AttributeBag region = part.deepClone();
        // Row parts: the inner cells' left and right sides take insideV.
        if (index == 2 || index == 4 || index == 5 || index == 7) {
            inside(region, 3120, 3210, state.isLeftOccupied());
            inside(region, 3140, 3210, state.isRightOccupied());
        } else if (index >= 1 && index <= 8) {
            // Column parts: the top of rows after the first and the bottom of rows before the last
            // take insideH. Any other index copies the part unchanged.
            inside(region, 3110, 3200, state.isRowFirst());
            inside(region, 3130, 3200, state.isRowLast());
        }
        region.copyTo(target);
    }

    /** A side off the region's edge takes the part's inside border, or none of the part's. */
    private static void inside(AttributeBag region, int side, int inside, boolean edge) {
        if (!edge) {
            // The part's side is dropped even when it has no inside border, so the part then sets
            // nothing on that side.
            region.remove(side);
            if (region.get(inside) != null) {
                region.set(side, region.get(inside));
            }
        }
    }
}
