package com.calnodor.layout;

import java.util.Comparator;
import java.util.List;

/**
 * Orders the floating shapes a reader collected by the z-order they were read with (attribute
 * 4154, unset = 0), keeping document order among equal ones; the caller then renumbers them.
 */
final class NodeSorter {
    private NodeSorter() {
    }

    /**
     * List.sort is stable, so shapes with equal z-order keep their document order.
     */
    static void sort(List list) {
        ((List<Node2>) list).sort(Comparator.comparingInt(NodeSorter::zOrder));
    }

    private static int zOrder(Node2 node) {
        Object value = node.getAnyAttribute(4154);
        // A missing value, or one that is not an Integer, sorts as 0 among the unset shapes.
        return value instanceof Integer ? (Integer) value : 0;
    }
}
