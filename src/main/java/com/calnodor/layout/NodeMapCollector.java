package com.calnodor.layout;

import java.util.HashMap;

/** Maps the start of each field under a node to its field. */
class NodeMapCollector extends NodeMatcher2 {
    private final HashMap<FieldBegin, ContentBlock> result = new HashMap<FieldBegin, ContentBlock>();

    NodeMapCollector() {
    }

    /** Maps only the fields whose code is the given one (FieldBegin.getCode). */
    NodeMapCollector(int code) {
        super(new int[] { code });
    }

    /** Maps the fields of the whole document into getMap. */
    void collect(Document2 document) {
        dispatch(document);
    }

    @Override
    protected void onMatch() throws Exception {
        ContentBlock field = getContext();
        // Keyed by the field's start node; a second match with the same start replaces the first.
        this.result.put(field.getFieldStart(), field);
    }

    /** Same as getResult. */
    HashMap<FieldBegin, ContentBlock> getMap() {
        // The live map, not a copy: getResult returns the same object, and later collects add to
        // it.
        return this.result;
    }

    HashMap<FieldBegin, ContentBlock> getResult() {
        return this.result;
    }
}
