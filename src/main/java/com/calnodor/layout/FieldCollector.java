package com.calnodor.layout;

import java.util.HashMap;

/**
 * Collects the fields of a document by one of their field characters (node type 22 start, 23
 * separator, 24 end): each such node is mapped to the field (ContentBlock) it belongs to.
 */
class FieldCollector {
    private final int nodeType;
    /**
     * Keyed by the field character node, mapped to its field.
     */
    private final HashMap fields = new HashMap();

    FieldCollector(int nodeType) {
        this.nodeType = nodeType;
    }

    void collect(Document2 document) throws Exception {
        for (Object node : document.getChildNodes(this.nodeType, true)) {
            ContentBlock field = ((BoxElement) node).getField();
            // Characters that have no field are left out.
            if (field != null) {
                this.fields.put(node, field);
            }
        }
    }

    HashMap getFields() {
        return this.fields;
    }

    /** The fields of a document (by their start characters, type 22), each as a FieldEntry. */
    static java.util.ArrayList collectEntries(Document2 document) throws Exception {
        FieldCollector collector = new FieldCollector(22);
        collector.collect(document);
        java.util.ArrayList entries = new java.util.ArrayList();
        // HashMap values come in no fixed order, so the entries are not in document order.
        for (Object field : collector.getFields().values()) {
            entries.add(new FieldEntry((ContentBlock) field));
        }
        return entries;
    }
}
