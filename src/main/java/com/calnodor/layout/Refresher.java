package com.calnodor.layout;

/** Gives a table cell the content it needs at least: the cell must end with a paragraph. */
final class Refresher {
    private Refresher() {
    }

    static void apply(TableCell cell) {
        ContainerNode last = cell.getLastChild();
        // An empty cell, or one whose last child is not of node type 8, gets a new element
        // appended.
        if (last == null || last.getNodeType() != 8) {
            cell.appendChild(new ElementNode(cell.getDocument()));
        }
    }
}
