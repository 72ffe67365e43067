package com.calnodor.layout;

import app.stream.ListUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Copies the node list of one editor into another.
 */
class NodeCopier {

    // NodeTransfer =======================================================================
    static void copyNodes(EditorBase src, EditorBase dst) throws Exception {
        // Maps each source node to its clone so the clones can relink to each other.
        HashMap nodeMap = new HashMap();
        ArrayList nodes = new ArrayList();
        
        LayoutBox node, clone;
        NodeListCursor i;
        
        // Clone all nodes and map the originals to their clones.
        i = src.getNodeList().duplicate();
        i.restart();
        while (i.moveNext()) {
            node = (LayoutBox)i.current();
            // All clones exist before any is linked, since relinkFrom may refer to nodes later in
            // the list.
            clone = node.copy(null);
            ListUtil.add(nodes, clone);
            nodeMap.put(node, clone);
        }

        // Link the clones into the target.
        RangeApplier ap = new RangeApplier(dst);
        LayoutBox last = null;
        int offset = 0;
        i.restart();
        while (i.moveNext()) {
            node = (LayoutBox)i.current();
            clone = (LayoutBox)nodes.get(offset++);
            
            // Each clone is linked after the previous one, keeping source order.
            ap.linkNodes(last, clone);

            clone.relinkFrom(nodeMap, node);
            
            registerName(node, clone);
            last = clone;
        }
        
        // Applied once, after all nodes are linked, over the whole recorded range.
        ap.process();
    }
    
    // Private Methods ====================================================================
    private static void registerName(LayoutBox src, LayoutBox dst) {
        if (!(src instanceof MarkerBox)) {
            return;
        }
        
        String id = ((MarkerBox)src).markerText();

        // Rebind the name unless it belongs to another linked node.
        LayoutBox mapped = (LayoutBox)src.getDocument()
        								.getTextMeasure().get(id);
        // The name moves to the copy unless a different, linked node holds it.
        if (mapped == null || mapped == src || ! mapped.hasLink()) {
            src.getDocument().getTextMeasure().put(id, dst);
        }
    }
}
