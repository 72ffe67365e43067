package com.calnodor.layout;

import java.util.HashMap;
import java.util.Iterator;

/** The fields of a story by their start node (type 22), so a field start found in the text leads to its field. */
final class BlockIndex {
    private final HashMap map = new HashMap();

    void build(ContainerNode root) throws Exception {
        // Cleared first, so a rebuild keeps no fields from an earlier story.
        map.clear();
        // Only a NodeList2 root is searched; any other root leaves the map empty.
        if (root instanceof NodeList2) {
            for (Iterator it = ((NodeList2) root).getChildNodes(22, true).iterator(); it.hasNext();) {
                FieldBegin start = (FieldBegin) it.next();
                map.put(start, start.getField());
            }
        }
    }

    HashMap getMap() {
        return map;
    }
}
