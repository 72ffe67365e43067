/*
 * Checks that a border-grid cell with neighbours and borders only on its top and start sides
 * reports exactly those two sides once its flags are computed.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The corner connections of a cell of the table's border grid. */
class LayoutCellTest {

    @Test
    void topStartCornerMarksTheTopAndStartEdgesOnly() throws Exception {
        Edge line = new Edge(1, 8, app.stream.ResultValue.EMPTY);
        LayoutCell cell = new LayoutCell();
        cell.setTop(new LayoutCell());
        cell.setStart(new LayoutCell());
        cell.setTopBorder(line);
        // The start border is a copy, so the two sides hold separate edge objects with the same
        // values.
        cell.setStartBorder(line.copy());

        // The flags are derived from the neighbours and borders set above, so this call must
        // follow every setter.
        cell.computeBorderFlags();

        assertTrue(cell.isStacked());
        assertTrue(cell.hasTopFlag());
        assertTrue(cell.hasStartFlag());
        assertFalse(cell.hasBottomFlag());
        assertFalse(cell.hasEndFlag());
        assertEquals(2, cell.countActiveBorders());
    }
}
