package com.calnodor.layout;

import app.stream.NodeStack;

/**
 * Readies a table's layout for the save: a row without cells cannot be written, so it is removed.
 */
final class TableLayoutFixer {
    private TableLayoutFixer() {
    }

    static void fix(Table table, NodeStack stack, boolean nested) throws Exception {
        // The walk goes over an array of the children, so removing rows does not disturb it.
        for (ContainerNode row : table.getChildNodes().toArray()) {
            // Node type 6 is the type TableParser closes rows with.
            if (row.getNodeType() == 6 && !((NodeList2) row).hasChildNodes()) {
                row.remove();
            }
        }
    }
}
